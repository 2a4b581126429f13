package com.jaldefen.app.model;

import java.io.Serializable;

/**
 * Common part of every server answer: errno 0 means success, errmsg explains anything else.
 */
public class BaseResponse implements Serializable {
    public int errno;
    public String errmsg;

    public String getErrorMsg() {
        return errmsg;
    }
}
