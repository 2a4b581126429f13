/*
 * Serializable bean for one game category from the gamecats answer; Gson matches the JSON keys to
 * the fields cid, cName and cPic, and toString prints all three.
 */
package com.jaldefen.app.model;

import java.io.Serializable;

public class GameCat implements Serializable {
    private int cid;
    private String cName;
    private String cPic;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getcPic() {
        return cPic;
    }

    public void setcPic(String cPic) {
        this.cPic = cPic;
    }

    @Override
    public String toString() {
        return "GameCat{cid=" + cid + ", cName=" + cName + ", cPic=" + cPic + "}";
    }
}
