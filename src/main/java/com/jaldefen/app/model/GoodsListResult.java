/*
 * Answer of the rebate goods request: a LinkedList of goods from dataDetails plus the freeTag and
 * title strings, each null when absent from the JSON.
 */
package com.jaldefen.app.model;

import java.util.LinkedList;

public class GoodsListResult extends BaseResponse {
    private LinkedList<RebateGoods> dataDetails;
    private String freeTag;
    private String title;

    public LinkedList<RebateGoods> getDataDetails() {
        return dataDetails;
    }

    public String getFreeTag() {
        return freeTag;
    }

    public String getTitle() {
        return title;
    }
}
