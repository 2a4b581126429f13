/*
 * A user entry from the user answer; only userId is parsed.
 */
package com.jaldefen.app.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
