/*
 * Answer of the ads request: the list of ads plus an Ids bundle, both filled by Gson from the JSON
 * and null when the server leaves them out.
 */
package com.jaldefen.app.model;

import java.io.Serializable;
import java.util.List;

public class AdResponse extends BaseResponse {
    private List<AdInfo> detailDataList;
    private Ids ids;

    public List<AdInfo> getDetailDataList() {
        return detailDataList;
    }

    public Ids getIds() {
        return ids;
    }

    /**
     * Ids the server hands out along with the ads; the session keeps the non-empty ones.
     */
    public static class Ids implements Serializable {
        /**
         * The field names are the JSON keys; categoryid and taskid are lower case, unlike the
         * matching UserSession setters.
         */
        private String moneyTypeId;
        private String query;
        private String categoryid;
        private String gid;
        private String taskid;

        public String getMoneyTypeId() {
            return moneyTypeId;
        }

        public String getQuery() {
            return query;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public String getGid() {
            return gid;
        }

        public String getTaskid() {
            return taskid;
        }
    }
}
