/*
 * Runs GET requests against baseUrl on a shared thread pool and parses each JSON answer with Gson
 * into the requested BaseResponse subtype. The query is built on the caller's thread from the
 * session and cached location; reading and parsing happen in the background, and the outcome is
 * posted to the main looper. Any exception or a null parse becomes an instance of the requested
 * type carrying errno -1 and the network-error message, so callbacks get that type even on
 * failure.
 */
package com.jaldefen.app.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jaldefen.app.LocationCache;
import com.jaldefen.app.UserSession;
import com.jaldefen.app.model.AdResponse;
import com.jaldefen.app.model.BaseResponse;
import com.jaldefen.app.model.CategoryListResult;
import com.jaldefen.app.model.DoingListResponse;
import com.jaldefen.app.model.DoingsData;
import com.jaldefen.app.model.GoodsListResult;
import com.jaldefen.app.model.GoodsPageResult;
import com.jaldefen.app.model.NoticeListResult;
import com.jaldefen.app.model.TreasureResponse;
import com.jaldefen.app.model.UserList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * GET requests to the app's server. Each runs on a background thread, its JSON answer is read
 * into the given type, and the callback is posted to the main thread.
 */
public class ApiClient {
    /** Server root ending in '/'; tests and the launcher point it at their server. */
    public static String baseUrl = "http://127.0.0.1:8080/";

    private static final String NET_ERROR = "网络异常，请稍后再试！";
    /**
     * Applied to both the connect and each read, so a stalled server fails the request instead of
     * holding a pool thread indefinitely.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * Cached pool: threads are created as needed and reused, so several requests can run at once
     * and their callbacks may arrive in any order.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    public static void getUserInfo(ResponseCallback cb) {
        get("user", "", UserList.class, cb);
    }

    public static void getAds(ResponseCallback cb) {
        get("ads", "", AdResponse.class, cb);
    }

    public static void getTreasureUrl(ResponseCallback cb) {
        get("treasure", "", TreasureResponse.class, cb);
    }

    public static void getGameCats(ResponseCallback cb) {
        get("gamecats", "", DoingListResponse.class, cb);
    }

    public static void getActionTypes(ResponseCallback cb) {
        get("actiontypes", "", DoingsData.class, cb);
    }

    public static void loadRebateNotices(ResponseCallback cb) {
        get("rebate/notices", "", NoticeListResult.class, cb);
    }

    public static void loadRebateCategories(ResponseCallback cb) {
        get("rebate/categories", "", CategoryListResult.class, cb);
    }

    public static void loadRebateGoods(ResponseCallback cb) {
        get("rebate/goods", "", GoodsListResult.class, cb);
    }

    /**
     * The page number is appended raw after the common query; page 2 gives
     * rebate/likes?token=..&deviceid=..&page=2.
     */
    public static void loadLikeGoods(int page, ResponseCallback cb) {
        get("rebate/likes", "&page=" + page, GoodsPageResult.class, cb);
    }

    /**
     * The URL is built on the calling thread, so the session and location are read there.
     */
    private static void get(String path, String extra, final Class<? extends BaseResponse> type,
                            final ResponseCallback cb) {
        final String url = baseUrl + path + query() + extra;
        // Created per request on the main looper, so the post below reaches the main thread
        // whichever thread called get.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse parsed = null;
                try {
                    // fromJson returns null for an empty body, which the null check below treats
                    // like a failure.
                    parsed = GSON.fromJson(read(url), type);
                } catch (Exception e) {
                    // IOException, an HTTP error status or unreadable JSON: reported as onError.
                }
                final boolean error = parsed == null;
                final BaseResponse response = error ? errorOf(type) : parsed;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error) {
                            cb.onError(response);
                        } else if (response.errno == 0) {
                            cb.onSuccess(response);
                        } else {
                            cb.onFail(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * "?token=..&deviceid=.." followed by the cached location pairs, every value URL-encoded.
     */
    private static String query() {
        UserSession session = UserSession.getInstance();
        // token and deviceid are always present, with empty values when the session has none,
        // since encode maps null to "".
        StringBuilder sb = new StringBuilder("?token=").append(encode(session.getToken()))
                .append("&deviceid=").append(encode(session.getDeviceId()));
        String location = LocationCache.locationParams;
        if (location != null) {
            // Each "key=value" piece keeps its key and '=' as stored, and only its value is
            // encoded, so "&lat=1.5&city=a b" yields "&lat=1.5&city=a+b". Pieces with no '=' or
            // with '=' first, such as the empty piece before a leading '&', are dropped.
            for (String pair : location.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    sb.append('&').append(pair, 0, eq + 1).append(encode(pair.substring(eq + 1)));
                }
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            // getInputStream throws for HTTP error statuses such as 404 or 500, and get reports
            // these as onError.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static BaseResponse errorOf(Class<? extends BaseResponse> type) {
        try {
            // newInstance needs a public no-argument constructor, which every response type passed
            // here gets by default.
            BaseResponse response = type.newInstance();
            response.errno = -1;
            response.errmsg = NET_ERROR;
            return response;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
