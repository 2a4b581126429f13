/*
 * Answer of the game categories request, with its list read from the "doings" JSON key.
 */
package com.jaldefen.app.model;

import java.util.List;

public class DoingListResponse extends BaseResponse {
    private List<GameCat> doings;

    public List<GameCat> getDoings() {
        return doings;
    }
}
