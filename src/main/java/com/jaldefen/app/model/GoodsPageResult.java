/*
 * One page of the liked-goods request, with its goods list read from dataDetails.
 */
package com.jaldefen.app.model;

import java.util.LinkedList;

public class GoodsPageResult extends BaseResponse {
    private LinkedList<RebateGoods> dataDetails;

    public LinkedList<RebateGoods> getDataDetails() {
        return dataDetails;
    }
}
