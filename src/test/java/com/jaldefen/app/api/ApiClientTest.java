package com.jaldefen.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldefen.app.TestSupport;
import com.jaldefen.app.model.BaseResponse;
import com.jaldefen.app.model.DoingListResponse;
import com.jaldefen.app.model.UserList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Records which callback ran, with what. */
    private static class Outcome implements ResponseCallback {
        String kind;
        BaseResponse response;

        public void onSuccess(BaseResponse r) {
            kind = "success";
            response = r;
        }

        public void onFail(BaseResponse r) {
            kind = "fail";
            response = r;
        }

        public void onError(BaseResponse r) {
            kind = "error";
            response = r;
        }
    }

    private static Outcome await(Outcome outcome) {
        TestSupport.until(() -> outcome.kind != null);
        return outcome;
    }

    @Test
    public void answersReachTheirCallbackAsTheTypeTheCallerCastsTo() throws Exception {
        TestSupport.useServer();
        Outcome ok = new Outcome();
        ApiClient.getGameCats(ok);
        Outcome refused = new Outcome();
        ApiClient.getUserInfo(refused); // no token stored
        await(ok);
        await(refused);
        TestSupport.useNoServer();
        Outcome unreachable = new Outcome();
        ApiClient.loadLikeGoods(1, unreachable);
        await(unreachable);

        assertEquals("success", ok.kind);
        assertEquals(3, ((DoingListResponse) ok.response).getDoings().size());
        assertEquals("fail", refused.kind);
        assertEquals(1001, refused.response.errno);
        assertEquals("登录已失效，请重新登录", ((UserList) refused.response).getErrorMsg());
        assertEquals("error", unreachable.kind);
        assertTrue(unreachable.response instanceof com.jaldefen.app.model.GoodsPageResult);
        assertEquals("网络异常，请稍后再试！", unreachable.response.getErrorMsg());
    }
}
