/*
 * Serializable bean for one ad, filled by Gson from the ads answer by matching JSON keys to field
 * names. AdClickHelper opens action as a web address with title as the page title, and binds no
 * click when action is empty. Being Serializable, it can travel inside an AdResponse through Java
 * serialization.
 */
package com.jaldefen.app.model;

import java.io.Serializable;

public class AdInfo implements Serializable {
    private String bid;
    private int type;
    private String title;
    private String thumb;
    private int category;
    private String action;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
