/*
 * Answer of the rebate categories request; Gson fills dataDetails from the JSON key of that name.
 */
package com.jaldefen.app.model;

import java.util.List;

public class CategoryListResult extends BaseResponse {
    private List<RebateCategory> dataDetails;

    public List<RebateCategory> getDataDetails() {
        return dataDetails;
    }
}
