/*
 * One rebate category as Gson parses it from the categories answer, with getters only, so it
 * cannot change after parsing. It is Serializable so that ObjectCache can store it inside a
 * CategoryListResult.
 */
package com.jaldefen.app.model;

import java.io.Serializable;

/**
 * categorytype: 1 goods list, 2 web page, 3 order list, 4 shop link.
 */
public class RebateCategory implements Serializable {
    private int categorytype;
    private String categoryname;
    private String categoryid;
    private String shopurl;
    private String categoryimg;

    public int getCategorytype() {
        return categorytype;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getShopurl() {
        return shopurl;
    }

    public String getCategoryimg() {
        return categoryimg;
    }
}
