/*
 * Answer of the action types request, read from the "doings" key; toString shows errno and the
 * list.
 */
package com.jaldefen.app.model;

import java.util.List;

public class DoingsData extends BaseResponse {
    private List<ActionType> doings;

    public List<ActionType> getDoings() {
        return doings;
    }

    @Override
    public String toString() {
        return "DoingsData{errno=" + errno + ", doings=" + doings + "}";
    }
}
