/*
 * Tests LogoActivity, the splash: which screen it opens and when, how the stored splash ad is
 * shown, tapped and skipped, what a launch writes to shared preferences, the object cache and the
 * local database, and how permissions, the device id, location and the push service are handled.
 * Most tests launch through launch(), which grants the three permissions first, and move time with
 * pump on the main looper. setUp resets the static location cache, the cached user file and the
 * geocoder's address list, so one test's results do not carry into the next. Helpers read and
 * write the "user_session" preferences, and each database access uses a short-lived
 * LocalDataStore.
 */
package com.jaldefen.app;

import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static com.jaldefen.app.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.*;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import com.google.gson.Gson;
import com.jaldefen.app.api.ApiClient;
import com.jaldefen.app.model.*;
import com.jaldefen.app.service.GetuiPushService;
import com.jaldefen.app.utils.*;
import java.io.File;
import java.net.NetworkInterface;
import java.util.*;
import java.util.function.Function;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    /**
     * The permissions LogoActivity asks for, in the order its request is asserted to use; launch()
     * grants all three before the activity is built.
     */
    private static final String[] ASKED = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE};
    private Application app;
    private String base;

    @Before
    public void setUp() {
        useServer();
        app = RuntimeEnvironment.getApplication();
        // Captured once after useServer; every ad, page and treasure URL the tests build starts
        // from this base.
        base = ApiClient.baseUrl;
        // These statics and the user file outlive a single test in the same JVM, so they are reset
        // here.
        LocationCache.locationParams = null;
        new File(StorageUtils.USER_INFO).delete();
        GeocoderWithAddress.addresses = List.of();
    }

    @Test
    public void routesAfterSplash() throws Exception {
        useNoServer(); // no ad gets stored, no treasure URL
        // Nothing has opened at 4.4 s and the welcome screen has opened by 4.6 s, so on a first
        // run the route fires between the two.
        assertEquals(asList(null, "WelcomeActivity"), screensAt(4400, 4600));
        welcome();
        assertEquals(asList(null, "ThirdpartyActivity"), screensAt(4400, 4600));
        // A login with incomplete info still waits out the same span before going home.
        login("token-alice", false);
        assertEquals(asList(null, "HomeActivity"), screensAt(4400, 4600));
        login("token-alice", true); // complete info: home 3 s after the splash's 500 ms
        assertEquals(asList(null, "HomeActivity"), screensAt(3400, 3600));
    }

    @Test
    public void splashAdFitsWidthCountsDownAndGoesHome() {
        welcome();
        login("token-alice", true);
        storeAd(3, "img/splash.png", "page/splash.html");
        LogoActivity logo = launch().get();
        // 550 ms is just past the splash's 500 ms step, by which time the ad layout has replaced
        // the old background.
        pump(550);
        assertEquals(View.GONE, logo.findViewById(R.id.view_old_bg).getVisibility());
        assertEquals(View.VISIBLE, logo.findViewById(R.id.view_content_layout).getVisibility());
        ImageView adView = logo.findViewById(R.id.view_ad);
        until(() -> adView.getDrawable() != null);
        int screenWidth = logo.getWindowManager().getDefaultDisplay().getWidth();
        // The ad keeps a 360:180 ratio at full screen width; for example, a 320 px wide screen
        // gives 180 * 320 / 360 = 160 px.
        assertEquals(180 * screenWidth / 360, adView.getLayoutParams().height);
        TextView timer = logo.findViewById(R.id.txt_view_timer);
        // The label drops by one for each second of looper time, checked from 3S down to 1S.
        for (String label : asList("3S跳过", "2S跳过", "1S跳过")) {
            assertEquals(label, timer.getText().toString());
            pump(1000);
        }
        assertEquals("HomeActivity", nextScreen()); // at 3.5 s, before the 4.5 s message
    }

    @Test
    public void incompleteInfoGoesHomeEarlyOnlyWhenReady() throws Exception {
        useNoServer(); // nothing syncs a treasure URL
        welcome();
        login("token-alice", false);
        storeAd(3, "img/splash.png", "page/splash.html");
        // With incomplete info and no treasure data, nothing has opened by 3.6 s.
        assertNull(screensAt(3600).get(0));
        // Either treasureInfo or a treasureUrl is enough for the early route home.
        session().edit().putString("treasureInfo", "寻宝").commit();
        assertEquals("HomeActivity", screensAt(3600).get(0));
        session().edit().remove("treasureInfo").putString("treasureUrl", base + "page/treasure.html").commit();
        assertEquals("HomeActivity", screensAt(3600).get(0));
        // Without an account, the early route is not taken even though treasureUrl is still set.
        session().edit().remove("account").commit();
        assertNull(screensAt(3600).get(0));
    }

    @Test
    public void skipGoesHomeOnceAndAdTapOpensAction() {
        welcome();
        login("token-alice", true);
        storeAd(3, "img/splash.png", "page/splash.html");
        LogoActivity logo = launch().get();
        pump(550);
        // The ad tap opens WebActivity on the ad's action URL, and the splash stays open.
        logo.findViewById(R.id.view_ad).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "page/splash.html", web.getStringExtra("url"));
        View skip = logo.findViewById(R.id.txt_view_timer);
        skip.performClick();
        assertEquals("HomeActivity", nextScreen());
        // A second skip and the end of the countdown start nothing more, so home is opened only
        // once.
        skip.performClick();
        pump(3000); // the countdown runs out too
        assertNull(nextScreen());
    }

    @Test
    public void tapsIgnoredWithAdSwitchOffOrOffline() {
        storeAd(3, "img/splash.png", "page/splash.html");
        // adSwitch 0 turns both taps off; the key is removed again before the offline case is
        // checked.
        session().edit().putInt("adSwitch", 0).commit();
        assertTapsIgnored();
        session().edit().remove("adSwitch").commit();
        // A null active network puts the app offline for the second check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTapsIgnored();
    }

    @Test
    public void category4AdLoadsPageAndErrorReplacesIt() {
        storeAd(4, "img/detail.png", "page/ad.html");
        LogoActivity logo = launch().get();
        pump(550);
        WebView web = logo.findViewById(R.id.wv_ad);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(base + "page/ad.html", shadowOf(web).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error is expected to toast and to replace the
        // page through a javascript: URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", base + "page/ad.html");
        assertEquals("页面加载失败，请检查网络再试！", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:document.body.innerHTML=\"Page NO FOUND！\"", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void launchSyncsUserAdsTreasureAndTables() {
        login("token-alice", true);
        // Older rows go in first, so the table assertion shows they were replaced rather than
        // added to.
        db(store -> {
            store.insertGameCats(asList(new GameCat())); // older rows
            store.insertActionTypes(asList(new ActionType()));
            return null;
        });
        storeAd(3, "img/old.png", "page/old.html");
        // Preference keys and values the launch is expected to write from the server's answers.
        Map<String, Object> synced = Map.of("userChanged", true, "treasureUrl", base + "page/treasure.html",
                "moneyTypeId", "m-2", "query", "夏季新品", "categoryId", "c-101", "gid", "g-3001", "taskId", "t-77");
        launch();
        until(() -> session().getAll().keySet().containsAll(synced.keySet())
                && tables().containsAll(asList("每日签到", "限时抢购")));
        Map<String, Object> session = new HashMap<>(session().getAll());
        // Only the synced keys are compared; any other entries in the session are left out.
        session.keySet().retainAll(synced.keySet());
        assertEquals(synced, session);
        assertEquals("10001", ((UserList) ObjectCache.readObject(StorageUtils.USER_INFO)).getList().get(0).getUserId());
        assertEquals("b-301", db(store -> store.getSplashAdCategory3().getBid()));
        // Game category names come first, then action type names, in the order tables() builds
        // them.
        assertEquals(asList("每日签到", "晒单有礼", "邀请好友", "限时抢购", "满减专区", "新人专享"), tables());
    }

    @Test
    public void userChangedComparesWithCachedUser() {
        // 10001 is the user id the server returns for token-alice, as
        // launchSyncsUserAdsTreasureAndTables asserts, so only the other tokens count as a change.
        ObjectCache.saveObject(StorageUtils.USER_INFO,
                new Gson().fromJson("{\"list\":[{\"userId\":\"10001\"}]}", UserList.class));
        assertFalse(userChangedAfterLaunchAs("token-alice"));
        assertTrue(userChangedAfterLaunchAs("token-bob"));
        assertTrue(userChangedAfterLaunchAs("token-nobody")); // an empty user list
    }

    @Test
    public void failedSyncShowsMessageAndKeepsAds() throws Exception {
        storeAd(3, "img/old.png", "page/old.html");
        useNoServer();
        launch();
        until(() -> ShadowToast.shownToastCount() == 2); // the ads and the treasure URL
        assertEquals("网络异常，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals("b-3", db(store -> store.getSplashAdCategory3().getBid())); // not the server's b-301
    }

    @Test
    public void permissionsAskedDenialToastsGrantStartsLocation() {
        // A fixed device id; the expected deviceId below hashes it joined with the MAC address
        // with its colons removed.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // Built directly rather than through launch(), so nothing is granted and the activity
        // makes its request.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(9, shadowOf(logo).getLastRequestedPermission().requestCode);
        assertEquals(asList(ASKED), asList(shadowOf(logo).getLastRequestedPermission().requestedPermissions));
        // -1 is PERMISSION_DENIED for each entry; the location client is expected to stay null.
        logo.onRequestPermissionsResult(9, ASKED, new int[] {-1, -1, -1});
        assertEquals("您拒绝了定位权限！", ShadowToast.getTextOfLatestToast());
        assertNull(logo.locationClient);
        shadowOf(app).grantPermissions(ASKED);
        // After the grant, an array of zeros reports all three as granted, and the location client
        // is expected to start.
        logo.onRequestPermissionsResult(9, ASKED, new int[3]);
        assertTrue(logo.locationClient.isStarted());
        String mac = LogoActivity.getMacAddress();
        // If no MAC address is found, only the device id is hashed.
        assertEquals(HashUtils.hash("356938035643809" + (mac == null ? "" : mac.replace(":", ""))),
                session().getString("deviceId", null));
    }

    @Test
    @Config(shadows = GeocoderWithAddress.class)
    public void locationFixSavedWithFormattedAddress() {
        fix(22.54, 113.93, "广东省", "深圳市", "南山区");
        assertEquals("广东 深圳", addressAfterLaunch());
        String location = session().getString("location", "");
        // The saved string begins with loctype=61 and the fix's coordinates; the same string is
        // kept in LocationCache.locationParams.
        assertTrue(location, location.startsWith("&loctype=61&lat=22.54&lng=113.93&"));
        assertEquals(location, LocationCache.locationParams);
        fix(39.98, 116.31, "北京市", "北京市", "海淀区");
        // The 省 and 市 endings are dropped; Guangdong gives province and city, while Beijing, whose
        // province and city are both 北京市, gives province and district.
        assertEquals("北京 海淀", addressAfterLaunch());
        fix(22.54, 113.93, null, "深圳市", null); // no province: the address line stays
        GeocoderWithAddress.addresses.get(0).setAddressLine(0, "深圳市南山区");
        assertEquals("深圳市南山区", addressAfterLaunch());
    }

    @Test
    public void launchStartsPushService() {
        launch();
        // getNextStartedService returns the service that the launch started first.
        assertEquals(GetuiPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void macAddressIsWlan0s() throws Exception {
        // Rebuilds the expected MAC from wlan0 as upper-case hex pairs joined by colons; no
        // interface or no hardware address means null.
        NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
        byte[] hardware = wlan0 == null ? null : wlan0.getHardwareAddress();
        StringJoiner mac = new StringJoiner(":");
        for (int i = 0; hardware != null && i < hardware.length; i++) {
            mac.add(String.format("%02X", hardware[i]));
        }
        assertEquals(mac.length() == 0 ? null : mac.toString(), LogoActivity.getMacAddress());
    }

    /** One address for every Geocoder: ShadowGeocoder keeps it per instance, the stand-in makes one per fix. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAddress {
        /**
         * Static, so a fix set before launch reaches whichever Geocoder the activity creates;
         * setUp empties it and fix() replaces it.
         */
        static List<Address> addresses = List.of();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Ignores lat, lng and max and returns the same list for every query.
            return addresses;
        }
    }

    /** Launches the splash with its permissions granted up front. */
    private ActivityController<LogoActivity> launch() {
        // Granted before setup, unlike permissionsAskedDenialToastsGrantStartsLocation, which
        // builds the activity with nothing granted.
        shadowOf(app).grantPermissions(ASKED);
        return Robolectric.buildActivity(LogoActivity.class).setup();
    }

    /** Launches the splash and returns the screen it has opened by each time (ms); then closes it. */
    private List<String> screensAt(long... times) {
        ActivityController<LogoActivity> splash = launch();
        List<String> screens = new ArrayList<>();
        long now = 0;
        for (long time : times) {
            // The times are counted from launch, so each pump moves only the gap; for 4400 then
            // 4600 it pumps 4400 ms, then 200 ms.
            pump(time - now);
            now = time;
            // nextScreen removes one started intent, so each time reports at most one screen.
            screens.add(nextScreen());
        }
        splash.pause().stop().destroy();
        return screens;
    }

    private void assertTapsIgnored() {
        LogoActivity logo = launch().get();
        pump(550);
        logo.findViewById(R.id.view_ad).performClick();
        logo.findViewById(R.id.txt_view_timer).performClick();
        // Neither tap may start any screen.
        assertNull(nextScreen());
    }

    private boolean userChangedAfterLaunchAs(String token) {
        login(token, true);
        // The flag is removed first, so until() waits for the value written by this launch, not a
        // stale one.
        session().edit().remove("userChanged").commit();
        launch();
        until(() -> session().contains("userChanged"));
        return session().getBoolean("userChanged", false);
    }

    private void fix(double lat, double lng, String province, String city, String district) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is served as the GPS last-known location, and its address comes from the shadow
        // Geocoder's list.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        GeocoderWithAddress.addresses = List.of(address);
    }

    private String addressAfterLaunch() {
        SharedPreferences sp = app.getSharedPreferences("SP", 0);
        // Clearing "SP" first makes until() wait for a newly written address.
        sp.edit().clear().commit();
        launch();
        until(() -> sp.contains("address"));
        return sp.getString("address", null);
    }

    private void storeAd(int category, String thumb, String action) {
        // Builds a one-ad response whose bid is "b-" plus the category, so category 3 gives b-3,
        // with absolute thumb and action URLs on base.
        String json = String.format("{\"errno\":0,\"detailDataList\":[{\"bid\":\"b-%d\",\"category\":%d,"
                + "\"thumb\":\"%s\",\"action\":\"%s\"}]}", category, category, base + thumb, base + action);
        db(store -> {
            store.replaceSplashAds(new Gson().fromJson(json, AdResponse.class));
            return null;
        });
    }

    /** The names of the stored game categories, then of the action types. */
    private List<String> tables() {
        List<String> names = new ArrayList<>();
        db(store -> store.getGameCats()).forEach(cat -> names.add(cat.getcName()));
        db(store -> store.getActionTypes()).forEach(type -> names.add(type.getaName()));
        return names;
    }

    /**
     * Each call opens and closes its own store, so no connection stays open across pumps.
     */
    private <T> T db(Function<LocalDataStore, T> work) {
        LocalDataStore store = new LocalDataStore(app);
        T result = work.apply(store);
        store.close();
        return result;
    }

    private SharedPreferences session() {
        return app.getSharedPreferences("user_session", 0);
    }

    private static String nextScreen() {
        Intent next = nextStarted();
        // Strips the package prefix, so com.jaldefen.app.HomeActivity is reported as HomeActivity;
        // returns null when nothing was started.
        return next == null ? null : next.getComponent().getClassName().replace("com.jaldefen.app.", "");
    }
}
