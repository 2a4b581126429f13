/*
 * Answer of the rebate notices request; Gson reads the notice list from dataDetails.
 */
package com.jaldefen.app.model;

import java.util.LinkedList;

public class NoticeListResult extends BaseResponse {
    private LinkedList<RebateNotice> dataDetails;

    public LinkedList<RebateNotice> getDataDetails() {
        return dataDetails;
    }
}
