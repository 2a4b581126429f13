package com.jaldefen.app.api;

import com.jaldefen.app.model.BaseResponse;

/**
 * Answer of an ApiClient request, always called on the main thread. onFail gets the server's
 * answer with a non-zero errno; onError gets an answer of the same type with errno -1 when the
 * request or its JSON failed.
 */
public interface ResponseCallback {
    void onSuccess(BaseResponse response);

    void onFail(BaseResponse response);

    void onError(BaseResponse response);
}
