/*
 * Answer of the user info request, with its entries under the "list" key.
 */
package com.jaldefen.app.model;

import java.util.List;

public class UserList extends BaseResponse {
    private List<UserInfo> list;

    public List<UserInfo> getList() {
        return list;
    }
}
