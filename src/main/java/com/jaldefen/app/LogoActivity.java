/*
 * Runs the launch splash screen. onCreate starts the push SDK, asks for location and phone-state
 * permissions, and fires background requests whose results fill UserSession, the object cache and
 * LocalDataStore. onResume starts two timers on one Handler. The first shows a stored splash ad
 * with a seconds countdown, or simply waits, and then calls navigateAfterSplash. The second is a
 * 4500 ms fallback message that sends the user to HomeActivity, ThirdpartyActivity or
 * WelcomeActivity. The navigated and skipRequested flags stop the countdown path from navigating
 * again after goToHome or a tap on the timer has already done so.
 */
package com.jaldefen.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;
import com.jaldefen.app.api.ApiClient;
import com.jaldefen.app.api.ResponseCallback;
import com.jaldefen.app.model.AdInfo;
import com.jaldefen.app.model.AdResponse;
import com.jaldefen.app.model.BaseResponse;
import com.jaldefen.app.model.DoingListResponse;
import com.jaldefen.app.model.DoingsData;
import com.jaldefen.app.model.TreasureResponse;
import com.jaldefen.app.model.UserList;
import com.jaldefen.app.permission.PermissionDenied;
import com.jaldefen.app.permission.PermissionGranted;
import com.jaldefen.app.permission.PermissionHelper;
import com.jaldefen.app.service.GetuiIntentService;
import com.jaldefen.app.service.GetuiPushService;
import com.jaldefen.app.utils.AdClickHelper;
import com.jaldefen.app.utils.HashUtils;
import com.jaldefen.app.utils.LocalDataStore;
import com.jaldefen.app.utils.NetUtils;
import com.jaldefen.app.utils.ObjectCache;
import com.jaldefen.app.utils.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 应用启动页面,根据服务器返回的数据控制广告中的展示与跳转.
 * 要求广告在当前页面展示由服务器返回的图片数据,倒计时秒或'跳过'按钮任何时候点击跳过进入到HomeActivity.
 */
public class LogoActivity extends BaseActivity {

    /**
     * Set in onCreate and read later by LocationReceiver to open the "SP" preferences, so location
     * callbacks must not arrive before onCreate runs.
     */
    Context context;
    private SharedPreferences prefs; //sp数据
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Seconds left on the ad countdown. It is decremented in place and never reset, so a countdown
     * stopped by onPause resumes from the seconds still left.
     */
    private int countdown = 3; //倒计时秒数
    /**
     * Fallback router. It receives the empty message sent 4500 ms after each onResume, which is
     * after the 500 ms ad delay plus about 3000 ms of countdown. It therefore decides the target
     * screen whenever navigateAfterSplash has not already left this activity. onPause and
     * onDestroy remove the pending message so it cannot fire after a navigation has happened.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // prefs is loaded lazily here and in the countdown runnable, whichever runs first.
            if (prefs == null) {
                prefs = getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE);
            }
            // The flag defaults to false when it was never stored, which sends the user to
            // WelcomeActivity in the last branch.
            boolean isWelcome = prefs.getBoolean("isWelcomeTWENTYSEVEN",
                    false);
            Intent thirdIntent = new Intent(LogoActivity.this, ThirdpartyActivity.class);
            Intent welcomeIntent = new Intent(LogoActivity.this, WelcomeActivity.class);
            if (!TextUtils.isEmpty(UserSession.getInstance().getTreasureUrl())) {

            }

            if (!TextUtils.isEmpty(UserSession.getInstance().getTreasureInfo())) {

            }

            // Three cases cover every value: seen and logged in goes home, seen but logged out
            // goes to ThirdpartyActivity, and not seen goes to WelcomeActivity. Each case finishes
            // this activity.
            if (isWelcome && UserSession.getInstance().isLogin()) {
                Intent it = new Intent(LogoActivity.this, HomeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } else if (isWelcome && !UserSession.getInstance().isLogin()) {
                startActivity(thirdIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } else if (!isWelcome) {
                startActivity(welcomeIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }

        }
    };
    private static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static int unusedCounter = 0;

    private ImageView oldBgView; //背景图
    private RelativeLayout contentLayout;
    private ImageView adView; //广告内容展示
    private TextView timerView; //跳过按钮
    private WebView adWebView; //网页
    private WindowManager windowManager; //Android窗口管理器
    /**
     * Set only by goToHome, before it starts HomeActivity. The timer click, startCountdown and
     * navigateAfterSplash check it so the user is not sent home twice.
     */
    private boolean navigated = false; //是否跳转到HomeActivity标志位
    /**
     * Set when the user taps the timer. It stops navigateAfterSplash from navigating a second time
     * and stops showAd from binding the ad click.
     */
    private boolean skipRequested = false; //是否跳过标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this line
        // must stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = LogoActivity.this;
        setContentView(R.layout.activity_logo);
        windowManager = getWindowManager();
        // 个推初始化
        PushManager.getInstance().initialize(context, GetuiPushService.class);
        // Push messages are then delivered to GetuiIntentService, while GetuiPushService, passed
        // to initialize above, is the SDK's own service.
        PushManager.getInstance().registerPushIntentService(context, GetuiIntentService.class);
        // The views must exist before startCountdown uses them in onResume, which Android always
        // calls after onCreate.
        initViews();
        fetchGameCats();
        fetchActionTypes();
        // Location and the hashed device ID are started only from the permission-granted callback,
        // never directly from onCreate.
        requestPermissions(); //使用位置信息

        // 获取用户信息
        ApiClient.getUserInfo(new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The callbacks cast BaseResponse to the concrete type the request returns, so
                // each ApiClient call must deliver that type or the cast throws.
                handleUserInfo((UserList) response);
            }

            @Override
            public void onFail(BaseResponse response) {
                handleUserFail((UserList) response);
            }

            @Override
            public void onError(BaseResponse response) {
                handleUserError((UserList) response);
            }

            // Decides whether the logged-in account differs from the one cached by the previous
            // launch. It then replaces the cache with the new response. A null response leaves
            // both the flag and the cache untouched.
            public void handleUserInfo(UserList response) {

                if (response != null) {
                    UserList oldInfo = (UserList) ObjectCache.readObject(StorageUtils.USER_INFO);
                    if (oldInfo != null && oldInfo.getList().size() > 0 && response.getList().size() > 0) {
                        // Compares the first cached user with the first user in the new response.
                        // A missing or empty cache, or an empty response, also counts as a change.
                        if (!oldInfo.getList().get(0).getUserId().equals(
                                response.getList().get(0).getUserId())) {
                            UserSession.getInstance().setUserChanged(true);
                        } else {
                            UserSession.getInstance().setUserChanged(false);
                        }
                    } else {
                        UserSession.getInstance().setUserChanged(true);
                    }
                    // Saved after the comparison, so the next launch compares against this
                    // response.
                    ObjectCache.saveObject(StorageUtils.USER_INFO, response);
                }
            }

            public void handleUserFail(UserList response) {

            }

            public void handleUserError(UserList response) {

            }
        });

        // 获取开屏和详情广告
        ApiClient.getAds(new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleAds((AdResponse) response);
            }

            @Override
            public void onFail(BaseResponse response) {
                handleAdsFail((AdResponse) response);
            }

            @Override
            public void onError(BaseResponse response) {
                handleAdsError((AdResponse) response);
            }

            // A nonzero errno or a null response is ignored silently. Only onFail and onError show
            // a toast.
            public void handleAds(AdResponse adResponse) {
                if (adResponse == null || 0 != adResponse.errno) {
                    return;
                }
                // The store is replaced as a whole by the new response. The splash runnable reads
                // it 500 ms after onResume, so it may still hold ads from an earlier response if
                // this request has not yet returned.
                LocalDataStore localDataStore = new LocalDataStore(BaseApp.getInstance());
                localDataStore.replaceSplashAds(adResponse);
                localDataStore.close();

                // Each id is copied only when non-empty, so an empty field in this response keeps
                // the value already held in UserSession.
                if (null != adResponse.getIds()) {
                    if (!TextUtils.isEmpty(adResponse.getIds().getMoneyTypeId())) {
                        UserSession.getInstance().setMoneyTypeId(adResponse.getIds().getMoneyTypeId());
                    }
                    if (!TextUtils.isEmpty(adResponse.getIds().getQuery())) {
                        UserSession.getInstance().setQuery(adResponse.getIds().getQuery());
                    }
                    if (!TextUtils.isEmpty(adResponse.getIds().getCategoryid())) {
                        UserSession.getInstance().setCategoryId(adResponse.getIds().getCategoryid());
                    }

                    if (!TextUtils.isEmpty(adResponse.getIds().getGid())) {
                        UserSession.getInstance().setGid(adResponse.getIds().getGid());
                    }

                    if (!TextUtils.isEmpty(adResponse.getIds().getTaskid())) {
                        UserSession.getInstance().setTaskId(adResponse.getIds().getTaskid());
                    }
                }
            }

            // Unlike the success path, these handlers read the response without a null check.
            public void handleAdsFail(AdResponse response) {
                ToastUtils.showToast(response.getErrorMsg());
            }

            public void handleAdsError(AdResponse response) {
                ToastUtils.showToast(response.getErrorMsg());
            }
        });


        // 寻宝地址
        ApiClient.getTreasureUrl(new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleTreasure((TreasureResponse) response);
            }

            @Override
            public void onFail(BaseResponse response) {
                handleTreasureFail((TreasureResponse) response);
            }

            @Override
            public void onError(BaseResponse response) {
                handleTreasureError((TreasureResponse) response);
            }

            // A non-empty treasure URL is one of the things jumpToHomeIfReady accepts as proof
            // that the user can go straight home.
            public void handleTreasure(TreasureResponse response) {
                if (!TextUtils.isEmpty(response.getTreasureUrl())) {
                    UserSession.getInstance().setTreasureUrl(response.getTreasureUrl());
                }

            }

            public void handleTreasureFail(TreasureResponse response) {
                ToastUtils.showToast(response.getErrorMsg());
            }

            public void handleTreasureError(TreasureResponse response) {
                ToastUtils.showToast(response.getErrorMsg());
            }
        });
    }

    /**
     * Must run before startLocation, which calls methods on locationClient without checking it for
     * null.
     */
    public void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * 请求权限组
     */
    private void requestPermissions() {
        // Request code 9 matches the methods annotated @PermissionGranted(9) and
        // @PermissionDenied(9) below. The result reaches them through onRequestPermissionsResult.
        PermissionHelper.with(this).requestCode(9).permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE).request();
    }

    /**
     * 权限允许定位信息
     */
    @PermissionGranted(9)
    private void canGetLocation() {
        // Order matters here: initLocation creates the client that startLocation then configures
        // and starts.
        initLocation();
        startLocation();
        saveDeviceId();
    }

    /**
     * 权限拒绝定位信息
     */
    @PermissionDenied(9)
    private void canNotGetLocation() {
        ToastUtils.showToast("您拒绝了定位权限！");
    }

    /**
     * 权限允许读取设备信息
     */
    @PermissionGranted(7)
    private void canGetDeviceInfo() {
        // Only this file's code annotated with 7 uses request code 7. requestPermissions here asks
        // only for code 9.
        saveDeviceId();
    }

    /**
     * 权限拒绝读取设备信息
     */
    @PermissionDenied(7)
    private void canNotGetDeviceInfo() {
        ToastUtils.showToast("您拒绝了读取设备信息权限！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both known codes are passed on to PermissionHelper so it can find the annotated
        // callback. Any other code is ignored.
        switch (requestCode) {
            case 9:
                PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions);
                break;
            case 7:
                PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the splash views and sets up the ad WebView and the skip button.
     */
    private void initViews() {
        oldBgView = (ImageView) findViewById(R.id.view_old_bg);
        contentLayout = (RelativeLayout) findViewById(R.id.view_content_layout);
        adView = (ImageView) findViewById(R.id.view_ad);
        timerView = (TextView) findViewById(R.id.txt_view_timer);
        adWebView = (WebView) findViewById(R.id.wv_ad);
        WebSettings webSettings = adWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // JavaScript must be enabled for the javascript: URL in onReceivedError to rewrite the
        // page body.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToastUtils.showToast("页面加载失败，请检查网络再试！");
                // Replaces the failed page with a short text, so the user does not see the
                // WebView's own error page.
                view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default result, so links stay inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        adWebView.setWebViewClient(mWebViewClient);

        // The timer text doubles as a skip button. A tap counts only when the ad switch is on, the
        // device is online and nobody has navigated yet.
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().getAdSwitch() != 0) {
                    if (!NetUtils.isOffline()) {
                        if (!navigated) {
                            skipRequested = true;
                            goToHome();
                        }
                    }
                }
            }
        });
    }

    /**
     * 存储设备ID.
     */
    private void saveDeviceId() {

        // Combines the telephony device ID with the Wi-Fi MAC address and stores a hash of the
        // result in UserSession.
        TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTm.getDeviceId();
        String MAC = "";
        /**
         * 获取设备MAC地址.
         */
        if (Build.VERSION.SDK_INT < 21) {
            // 运行小于Android 5.0
            WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // Below API 21 the MAC comes from the Wi-Fi connection info. From API 21 it comes from
            // scanning the network interfaces in getMacAddress.
            WifiInfo info = wifiMan.getConnectionInfo();
            MAC = info.getMacAddress();
        } else {
            // 大于Android 5.0
            MAC = getMacAddress();
        }

        // Example: device ID "A1" and MAC "0A:1B:2C:3D:4E:5F" give "A10A1B2C3D4E5F" before
        // hashing. A null device ID becomes the text "null" here.
        String uuid = deviceId + (!TextUtils.isEmpty(MAC) ? MAC.replaceAll(":", "") : "");
        String strDeviceId = "";
        if (!TextUtils.isEmpty(uuid)) {
            strDeviceId = HashUtils.hash(uuid);
        }
        // The hash is stored only when a real device ID exists. A value built from the MAC alone
        // is computed and then dropped.
        if (!TextUtils.isEmpty(deviceId)) {
            UserSession.getInstance().setDeviceId(strDeviceId);
        }
    }


    /**
     * 定位回调,拼接定位参数并保存地址
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Builds an "&key=value" parameter string from the fix. Null address parts are
            // appended as the text "null".
            StringBuffer sb = new StringBuffer(256);
            int loctype = location.getLocType();
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            float radius = location.getRadius();

            String pro = location.getProvince();
            String city = location.getCity();
            String citycode = location.getCityCode();
            String district = location.getDistrict();
            String street = location.getStreet();
            String addr = location.getAddrStr();
            sb.append("&loctype=");
            sb.append(loctype);
            sb.append("&lat=");
            sb.append(lat);
            sb.append("&lng=");
            sb.append(lng);
            sb.append("&radius=");
            sb.append(radius);
            sb.append("&province=");
            sb.append(pro);
            sb.append("&city=");
            sb.append(city);
            sb.append("&citycode=");
            sb.append(citycode);
            sb.append("&district=");
            sb.append(district);
            sb.append("&street=");
            sb.append(street);
            sb.append("&addr=");
            sb.append(addr);

            // A fix with zero latitude or zero longitude is treated as having no position. Session
            // location and the saved address are updated only for a usable fix.
            if (lat != 0 && lng != 0) {
                UserSession.getInstance().setLocation(sb.toString());
                String address = addr;
                // Shortens the address by cutting the last character from each part. When province
                // equals city, city and district are kept, for example city "XY" and district "ZW"
                // give "X Z". Otherwise province and city are kept, for example "PQ" and "RS" give
                // "P R". If neither case applies, the full address string is kept.
                if (!TextUtils.isEmpty(pro) && pro.equals(city) && !TextUtils.isEmpty(district)) {
                    String subCity = city.substring(0, (city.length() - 1));
                    String subDist = district.substring(0, (district.length() - 1));
                    address = subCity + " " + subDist;
                } else if (!TextUtils.isEmpty(pro) && !pro.equals(city) && !TextUtils.isEmpty(city)) {
                    String subPro = pro.substring(0, (pro.length() - 1));
                    String subCity = city.substring(0, (city.length() - 1));
                    address = subPro + " " + subCity;
                }

                // commit writes to disk synchronously on this callback's thread.
                SharedPreferences localSharedPreferences = context.getSharedPreferences("SP",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = localSharedPreferences.edit();
                edit.putString("address", address);
                edit.commit();
            }

            // Updated on every callback, even when the fix was rejected above, so these parameters
            // may describe a zero position.
            LocationCache.locationParams = sb.toString();
            Log.e("BaiduLocationApiDem", "location:" + sb.toString());
            // Asks for another fix after each result, in addition to the 5000 ms scan interval set
            // in startLocation.
            if (locationClient != null) {
                locationClient.requestLocation();
            } else {
                Log.d("LocSDK4", "locClient is null or not started");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        }
    }

    /**
     * 配置并启动定位
     */
    private void startLocation() {
        // Requires initLocation to have run first. Together with the scan span below, the client
        // keeps producing fixes until onDestroy stops it.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//设置返回值的坐标类型。
        // A positive scan span makes the client deliver fixes repeatedly, every 5000 ms here.
        option.setScanSpan(5000); //设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);  //设置定位结果包含地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        //设置stop时是否杀死定位进程
        option.SetIgnoreCacheException(false);
        //设置是否收集CRASH信息
        option.setEnableSimulateGps(false);
        //设置是否需要过滤GPS仿真结果
        Log.e("BaiduLocationApiDem", "initLocation");
        option.setAddrType("all");//返回的定位结果包含地址信息
        // The options must be set before start so that the first fix already uses them.
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 停止定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops only a started client. A client that was never started because permission was
        // denied is skipped.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop(); //先停止定位
            locationClient = null;
        }
        // Drops the pending fallback message and any countdown runnables still queued, so none
        // runs after the activity is gone.
        splashHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取数据,保存到本地数据库.
     */
    private void fetchGameCats() {

        ApiClient.getGameCats(new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                saveGameCats((DoingListResponse) response);
            }

            @Override
            public void onFail(BaseResponse response) {
                handleGameCatsFail((DoingListResponse) response);
            }

            @Override
            public void onError(BaseResponse response) {
                handleGameCatsError((DoingListResponse) response);
            }

            // Replaces the stored game categories as a whole: clear, then insert. A response with
            // no entries therefore leaves the table empty.
            public void saveGameCats(DoingListResponse response) {
                LocalDataStore localDataStore = new LocalDataStore(BaseApp.getInstance());
                localDataStore.clearGameCats();
                localDataStore.insertGameCats(response.getDoings());
                localDataStore.close();

            }

            public void handleGameCatsFail(DoingListResponse response) {

            }

            public void handleGameCatsError(DoingListResponse response) {

            }
        });
    }


    /**
     * 获取列表数据,保存到本地数据库.
     */

    private void fetchActionTypes() {


        ApiClient.getActionTypes(new ResponseCallback() {

                public void handleActionTypesError(DoingsData response) {

                }
                public void saveActionTypes(DoingsData response) {

                    // Follows the same clear-then-insert replacement as saveGameCats, here for
                    // action types.
                    Log.e("splashdata",response.toString());
                    LocalDataStore localDataStore = new LocalDataStore(BaseApp.getInstance());
                    localDataStore.clearActionTypes();
                    localDataStore.insertActionTypes(response.getDoings());
                    localDataStore.close();
                }

                public void handleActionTypesFail(DoingsData response) {

                }

            @Override
            public void onSuccess(BaseResponse response) {
                saveActionTypes((DoingsData) response);
            }

            @Override
            public void onFail(BaseResponse response) {
                handleActionTypesFail((DoingsData) response);
            }

            @Override
            public void onError(BaseResponse response) {
                handleActionTypesError((DoingsData) response);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the fallback message and the countdown. onResume starts them again, so leaving
        // and returning restarts the 4500 ms fallback.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the timers are set up again each time the
        // activity returns to the foreground.
        startCountdown();
    }

    private void startCountdown() {
        // Sent before the navigated check, so the fallback router is queued even when this method
        // goes straight home.
        splashHandler.sendEmptyMessageDelayed(0, 4500);

        // navigated is true only if goToHome already ran. Going home again here avoids showing the
        // splash a second time.
        if (navigated) {
            goToHome();
        } else {
            // Waits 500 ms before reading the ad store, giving the background requests a short
            // head start.
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        final LocalDataStore localDataStore = new LocalDataStore(BaseApp.getInstance());
                        // Category 3 is the image ad shown with the countdown. Category 4, read
                        // next, supplies a page URL for the WebView.
                        final AdInfo adInfo = localDataStore.getSplashAdCategory3();
                        if (null == prefs) {
                            prefs = getSharedPreferences("xinPlusWelcome",
                                    Context.MODE_PRIVATE);
                        }

                        AdInfo adInfoDetails = localDataStore.getSplashAdCategory4();
                        localDataStore.close();
                        // The web ad is shown independently of the image ad. It appears whenever
                        // it has a non-empty action URL.
                        if (null != adInfoDetails) {
                            String url = adInfoDetails.getAction();
                            if(!TextUtils.isEmpty(url)) {
                                adWebView.setVisibility(View.VISIBLE);
                                adWebView.loadUrl(url);
                            }
                        }
                        // Captured once and declared final so the delayed runnables below all use
                        // the same value.
                        final boolean isWelcome = prefs.getBoolean("isWelcomeTWENTYSEVEN", false);
                        // Without an image ad, or with one that has no thumbnail,
                        // navigateAfterSplash runs after 3000 ms. That is about 3500 ms after
                        // onResume, matching the countdown path.
                        if (adInfo != null) {
                            String thumb = adInfo.getThumb();
                            if (!TextUtils.isEmpty(thumb)) {

                                // Hides the plain background and shows the ad container before the
                                // image loads.
                                oldBgView.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);

                                //显示广告
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(1)).build();
                                ImageLoader.getInstance().displayImage(thumb, adView,
                                        options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Scales the image to the screen width and keeps its
                                        // aspect ratio. For example, a 1080x1920 image on a
                                        // 720-pixel-wide screen gets height 1920 * (720 / 1080.0)
                                        // = 1280. The division is done in double, so it does not
                                        // truncate early.
                                        if (loadedImage != null) {
                                            //auto fit width
                                            double tempHeight = loadedImage.getHeight();
                                            double tempWidth = loadedImage.getWidth();
                                            int screenWidth = windowManager.getDefaultDisplay().getWidth(); // 屏幕宽度
                                            int tempH = (int) (tempHeight * (screenWidth / tempWidth)); // 图片的实际显示尺寸(缩放后的尺寸)
                                            ImageView imageView = (ImageView) view;
                                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                            layoutParams.height = tempH;
                                            imageView.setLayoutParams(layoutParams);
                                            imageView.setImageBitmap(loadedImage);
                                        }
                                    }
                                });
                                // The click is bound right away, before the image has finished
                                // loading.
                                showAd(context, adView, adInfo);
                                showCountdown(countdown);
                                // Ticks once per second. With countdown 3 the text reads 3, then
                                // 2, then 1, and navigateAfterSplash runs on the third tick, about
                                // 3500 ms after onResume.
                                splashHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Changes the field itself, so a later call to
                                        // startCountdown continues from this value.
                                        countdown--;
                                        if (countdown <= 0) {
                                            navigateAfterSplash(isWelcome); //跳转到主界面
                                        } else {
                                            showCountdown(countdown);
                                            splashHandler.postDelayed(this, 1000);
                                        }
                                    }
                                }, 1000);
                            } else {
                                splashHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigateAfterSplash(isWelcome);
                                    }
                                }, 3000);
                            }
                        } else {
                            splashHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateAfterSplash(isWelcome);
                                }
                            }, 3000);
                        }
                    }
                }
            }, 500);

        }
    }

    /**
     * Makes the ad image clickable only when the ad switch is on, the device is online and the
     * user has not already skipped.
     */
    private void showAd(Context context, ImageView adView, AdInfo adInfo) {
        if (UserSession.getInstance().getAdSwitch() != 0) {
            if (!NetUtils.isOffline()) {
                if (!skipRequested) {
                    AdClickHelper.bindClick(context, adView, adInfo);
                }
            }
        }
    }

    /**
     * Acts only for a user who has seen the welcome flag and is logged in. Every other case does
     * nothing here and is left to the 4500 ms fallback message.
     */
    private void navigateAfterSplash(boolean isWelcome) {
        if (isWelcome && UserSession.getInstance().isLogin() && UserSession.getInstance().isInfoComplete()) {
            if (!navigated && !skipRequested) {
                goToHome(); //直接进入首页
            }
        } else if (isWelcome && UserSession.getInstance().isLogin() && !UserSession.getInstance().isInfoComplete()) {
            if (!navigated && !skipRequested) {
                jumpToHomeIfReady();
            }
        }
    }

    /**
     * Goes home only when the user has both an account and a token, and either a treasure URL or
     * treasure info is set. Otherwise it does nothing, and the fallback message routes the user
     * later.
     */
    private void jumpToHomeIfReady() {
        boolean hasTreasureInfo = !TextUtils.isEmpty(UserSession.getInstance().getTreasureUrl());
        if (!TextUtils.isEmpty(UserSession.getInstance().getTreasureInfo())) {
            hasTreasureInfo = true;
        }
        Intent toHome = null;
        if (!TextUtils.isEmpty(UserSession.getInstance().getAccount())
                && !TextUtils.isEmpty(UserSession.getInstance().getToken()) && hasTreasureInfo) {
                toHome = new Intent(LogoActivity.this, HomeActivity.class);
        }
        if (toHome != null) {
            // Uses FLAG_ACTIVITY_NEW_TASK, unlike goToHome and the fallback router, which use
            // FLAG_ACTIVITY_CLEAR_TASK.
            toHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toHome);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }
    }

    private void goToHome() {
        // Set before the activity starts, so a tap or a tick that arrives during the transition
        // sees that navigation has already happened.
        navigated = true;
        Intent it = new Intent(LogoActivity.this, HomeActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private void showCountdown(int countdown) {
        // Zero and negative values leave the last text on screen. For example, 2 is shown as
        // "2S跳过".
        if (countdown > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(countdown);
            sb.append("S跳过");
            timerView.setText(sb.toString());
        }
    }

    /**
     * 获取设备MAC地址
     */
    public static String getMacAddress() {
        // Returns the MAC of the interface named wlan0. It returns null when that interface is
        // missing or the lookup throws.
        String macSerial = null;// 要返回的mac地址
        try {
            Enumeration<NetworkInterface> nInterFaces = NetworkInterface
                    .getNetworkInterfaces();
            while (nInterFaces.hasMoreElements()) {
                NetworkInterface mInterface = nInterFaces.nextElement();
                byte[] hardAddress = mInterface.getHardwareAddress();
                // Interfaces with no hardware address are skipped.
                if (null == hardAddress || 0 == hardAddress.length) {
                    continue;
                }
                StringBuilder res = new StringBuilder();
                for (byte b : hardAddress) {
                    // Each byte becomes two uppercase hex digits plus a colon. For example, bytes
                    // 0x0A and 0x1B give "0A:1B:", and the trailing colon is removed below.
                    res.append(String.format("%02X:", b));
                }
                if (0 < res.length()) {
                    res.deleteCharAt(res.length() - 1);
                }
                String interfaceName = mInterface.getName();
                String currMac = res.toString();
                Log.d("mac", "interfaceName=" + interfaceName + ", mac="
                        + currMac);
                // The address is formatted and logged for every interface, but only wlan0 is kept.
                // If several interfaces share that name, the last one wins.
                if (mInterface.getName().equals("wlan0")) {
                    macSerial = res.toString();
                    Log.d("mac", " interfaceName =" + interfaceName + ", mac="
                            + currMac);
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // An error while listing interfaces discards any address already found and returns
            // null.
            macSerial = null;
        }
        return macSerial;
    }

}
