/*
 * Serializable bean for one entry of the action types answer read through DoingsData; Gson matches
 * the JSON keys to the field names aid, aName and aPic, and toString prints all three.
 */
package com.jaldefen.app.model;

import java.io.Serializable;

public class ActionType implements Serializable {
    private int aid;
    private String aName;
    private String aPic;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaPic() {
        return aPic;
    }

    public void setaPic(String aPic) {
        this.aPic = aPic;
    }

    @Override
    public String toString() {
        return "ActionType{aid=" + aid + ", aName=" + aName + ", aPic=" + aPic + "}";
    }
}
