/*
 * Answer of the treasure request, carrying the treasureUrl string.
 */
package com.jaldefen.app.model;

public class TreasureResponse extends BaseResponse {
    private String treasureUrl;

    public String getTreasureUrl() {
        return treasureUrl;
    }
}
