/*
 * One rebate notice; only its title is read from the JSON.
 */
package com.jaldefen.app.model;

import java.io.Serializable;

public class RebateNotice implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
