/*
 * One goods item with its title, picture address and price kept as strings; the list adapter shows
 * the price with a "¥" prefix.
 */
package com.jaldefen.app.model;

import java.io.Serializable;

public class RebateGoods implements Serializable {
    private String title;
    private String pic;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }
}
