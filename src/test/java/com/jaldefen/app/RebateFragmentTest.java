/*
 * Tests the rebate zone inside HomeActivity under Robolectric. It covers the cached notices and
 * categories shown at once, the server answers that replace them and are cached in turn, and the
 * goods list loaded about a second after resume. It also covers the looping banner and its dots,
 * the ad slots, the category grid's targets, paging at the end of the list, and the search bar's
 * fade and back-to-top button. setUp points ApiClient at the server and deletes both cache files,
 * and tearDown ends the activity each test opened. Helpers read views by id and the intents the
 * zone starts.
 */
package com.jaldefen.app;

import static com.jaldefen.app.TestSupport.nextStarted;
import static com.jaldefen.app.TestSupport.pump;
import static com.jaldefen.app.TestSupport.until;
import static com.jaldefen.app.TestSupport.useNoServer;
import static com.jaldefen.app.TestSupport.useServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.google.gson.Gson;
import com.jaldefen.app.adapter.RebateLikeListAdapter;
import com.jaldefen.app.api.*;
import com.jaldefen.app.model.*;
import com.jaldefen.app.utils.*;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rebate zone as HomeActivity shows it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RebateFragmentTest {

    /**
     * The toast expected whenever a request fails.
     */
    private static final String NET_ERROR = "网络异常，请稍后再试！";
    /**
     * Files where the zone caches notices and categories; setUp deletes both so only cache() fills
     * them.
     */
    private static final String NOTICES = StorageUtils.rebateMessageDataObjPath;
    private static final String CATEGORIES = StorageUtils.rebateDefaultListObjPath;
    private static final Gson GSON = new Gson();
    /**
     * Kept so tearDown can shut down the activity the test opened.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        useServer();
        new File(NOTICES).delete();
        new File(CATEGORIES).delete();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy(); // clears HomeActivity.getInstance() and its handler
        }
    }

    @Test
    public void cacheAtOnceThenServerDataCachedAndGoodsOneSecondAfterResume() {
        storeServerAds();
        cache();
        // Stops before visible(), so the activity is resumed but not yet shown.
        controller = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume();
        home = controller.get();
        // Not visible yet, so no answer has run and the list holds no rows: take the header from its adapter.
        RecyclerView list = home.findViewById(R.id.rv_list);
        View header = list.getAdapter().onCreateViewHolder(list, 0).itemView;
        TextView notice = header.findViewById(R.id.pnv_rebate_news);
        TextView title = header.findViewById(R.id.tv_list_desc);
        assertEquals("缓存公告", text(notice));
        // The grid starts with just the one cached category.
        assertEquals(1, grid(header).getCount());
        assertEquals("缓存分类", gridName(header, 0));

        // Once visible, the server answers land: the grid grows to four categories and the notice
        // changes to a server title.
        controller.visible();
        until(() -> grid(header).getCount() == 4 && text(notice).startsWith("用户138"));
        assertEquals("女装精选", gridName(header, 0));
        // The notice shown is the first one now in the cache file, so the answer was saved as
        // well.
        assertEquals(text(notice), ObjectCache.readNoticeList(NOTICES).getDataDetails().get(0).getTitle());
        assertEquals("女装精选", ObjectCache.readCategoryList(CATEGORIES).getDataDetails().get(0).getCategoryname());

        // At 0.9 s only the header row exists and the list title is still empty.
        pump(900);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("", text(title));
        pump(200);
        // Past 1 s the goods arrive: seven items are the header plus six goods.
        until(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("猜你喜欢", text(title));
        assertEquals(View.VISIBLE, shown(R.id.iv_free_order));
    }

    @Test
    public void serverFailureKeepsTheCachedZoneAndToasts() throws Exception {
        cache();
        useNoServer();
        open();
        pump(1500); // notices, categories and goods all fail
        assertEquals(NET_ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals("缓存公告", text(home.findViewById(R.id.pnv_rebate_news)));
        assertEquals("缓存分类", gridName(home.getWindow().getDecorView(), 0));
        // The cache file still holds only the one cached category.
        assertEquals(1, ObjectCache.readCategoryList(CATEGORIES).getDataDetails().size());
    }

    @Test
    public void bannerLoopsAndScrollsOnItsOwnAndAdSlotsOpenTheirAds() {
        storeServerAds();
        open();
        ViewPager banner = home.findViewById(R.id.vp_rebate_banner);
        LinearLayout dots = home.findViewById(R.id.ll_rebate_bannder);
        // Five pages for three ads, with one extra page at each end; the dots count only the three
        // real ads.
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertPage(banner, dots, 1);

        pump(5000);
        // After 5 s the banner moves one page on its own.
        assertPage(banner, dots, 2);
        banner.setCurrentItem(0);
        // Landing on page 0 jumps to page 3, and landing on page 4 jumps to page 1, which makes
        // the loop.
        assertPage(banner, dots, 3);
        banner.setCurrentItem(4);
        assertPage(banner, dots, 1);

        assertEquals(View.VISIBLE, shown(R.id.ll_more_rebate));
        home.findViewById(R.id.iv_free_order).performClick();
        assertWeb(nextStarted(), ApiClient.baseUrl + "page/free.html");
        home.findViewById(R.id.iv_more_rebate).performClick();
        assertWeb(nextStarted(), ApiClient.baseUrl + "page/more.html");
    }

    @Test
    public void oneAdGivesOnePageNoDotsAndNoSlotAdHidesSlotsAndFreeTag() {
        // One ad with category 7 and an empty thumbnail.
        new LocalDataStore(RuntimeEnvironment.getApplication()).replaceSplashAds(GSON.fromJson(
                "{detailDataList:[{bid:'b-9',thumb:'',category:7,action:'http://127.0.0.1/x'}]}",
                AdResponse.class));
        open();
        ViewPager banner = home.findViewById(R.id.vp_rebate_banner);
        assertEquals(1, banner.getAdapter().getCount());
        // A single page hides the dot row.
        assertEquals(View.GONE, shown(R.id.ll_rebate_bannder));
        assertEquals(View.GONE, shown(R.id.ll_more_rebate));
        pump(6000); // the goods (free tag "1") arrive, and 5 s pass
        assertEquals(7, ((RecyclerView) home.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, shown(R.id.iv_free_order));
        // The single page never moves during the 5 s.
        assertEquals(0, banner.getCurrentItem());
    }

    @Test
    public void eachCategoryTypeOpensItsScreen() {
        // The invite code is expected to be passed on to the web pages opened from the grid.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("inviteCode", "INV-7").commit();
        open();
        GridView grid = home.findViewById(R.id.gv_rebate);
        // Waits for the four server categories; each position opens a different target.
        until(() -> grid.getCount() == 4);

        Intent goods = click(grid, 0);
        assertScreen(RebateGoodsListActivity.class, goods);
        assertEquals("女装精选", goods.getStringExtra("categoryname"));
        assertEquals("c-101", goods.getStringExtra("categoryid"));
        Intent web = click(grid, 1);
        assertWeb(web, ApiClient.baseUrl + "page/brand.html");
        assertEquals("品牌特卖", web.getStringExtra("title"));
        assertEquals("INV-7", web.getStringExtra("invitecode"));
        assertScreen(RebateOrderListActivity.class, click(grid, 2));
        assertWeb(click(grid, 3), ApiClient.baseUrl + "page/shop.html");
    }

    @Test
    public void endLoadsNextPageFailureToastsAndRetriesEmptyPageEndsIt() throws Exception {
        RecyclerView list = openWithGoods();
        RebateLikeListAdapter adapter = (RebateLikeListAdapter) list.getAdapter();

        useNoServer();
        // With no server, reaching the end toasts and leaves the seven items as they were.
        toEnd(list);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(NET_ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(7, adapter.getItemCount());

        useServer();
        toEnd(list);
        // The failed request did not move the page, so the four items added come from page 1.
        until(() -> adapter.getItemCount() == 11);
        assertEquals("小鹿家 冰丝阔腿裤 垂感显瘦", adapter.items.get(6).getTitle()); // page 1 again
        toEnd(list);
        until(() -> adapter.getItemCount() == 15);
        assertEquals("云朵 加厚珊瑚绒毯 1.5m", adapter.items.get(10).getTitle());
        toEnd(list); // page 3 is empty
        pump(1000);
        assertEquals(15, adapter.getItemCount());

        useNoServer(); // a further request would toast
        toEnd(list);
        pump(1000);
        // Still only the first toast, so reaching the end after the empty page made no request.
        assertEquals(1, ShadowToast.shownToastCount());

        useServer(); // a refresh on resume starts the pages anew
        ((RebateFragment) home.getFragmentManager().findFragmentById(android.R.id.content)).setNeedRefresh(false);
        // After the pause and resume, the list drops back to seven items, and the next end loads
        // four more from page 1.
        controller.pause().resume();
        pump(1100);
        until(() -> adapter.getItemCount() == 7);
        toEnd(list);
        until(() -> adapter.getItemCount() == 11);
    }

    @Test
    public void searchBarFadesBackToTopButtonAndSearchOpens() {
        RecyclerView list = openWithGoods();
        View top = home.findViewById(R.id.iv_top);
        View searchBg = home.findViewById(R.id.rl_search_bg);

        list.scrollBy(0, 90);
        assertEquals(127, alpha(searchBg)); // 90 / 180 px of banner * 255
        list.scrollBy(0, 200);
        // The alpha stops at 255 once the scroll passes the banner's height.
        assertEquals(255, alpha(searchBg));
        list.scrollBy(0, -290);
        assertEquals(0, alpha(searchBg));
        assertEquals(View.GONE, top.getVisibility()); // up, but not past the header

        toEnd(list); // a longer list, to get past the header
        until(() -> list.getAdapter().getItemCount() == 11);
        pump(500);
        list.scrollBy(0, 300);
        // The top button shows on an upward scroll past the header and hides on a downward one.
        list.scrollBy(0, -10);
        assertEquals(View.VISIBLE, top.getVisibility());
        list.scrollBy(0, 10);
        assertEquals(View.GONE, top.getVisibility());
        top.performClick();
        pump(100);
        // Tapping it takes the list back to offset 0.
        assertEquals(0, list.computeVerticalScrollOffset());

        home.findViewById(R.id.rl_rebate_search).performClick();
        Intent search = nextStarted();
        assertScreen(RebateSearchActivity.class, search);
        // The search screen gets isActivity as the string "true", not a boolean.
        assertEquals("true", search.getStringExtra("isActivity"));
    }

    private void open() {
        // setup() goes through visible(), so the server answers begin at once, unlike in the first
        // test.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /** Opens the zone and waits for the goods list, loaded 1 s after resume. */
    private RecyclerView openWithGoods() {
        open();
        RecyclerView list = home.findViewById(R.id.rv_list);
        // The 1.1 s pump passes the 1 s delay, until() waits for the items, and the extra 100 ms
        // lets the list settle.
        pump(1100);
        until(() -> list.getAdapter().getItemCount() == 7);
        pump(100);
        return list;
    }

    private int shown(int id) {
        return home.findViewById(id).getVisibility();
    }

    /** Stores the stand-in's /ads answer the way the splash does. */
    private static void storeServerAds() {
        // The one-element array lets the anonymous callback hand the answer back to this method.
        AdResponse[] got = {null};
        ApiClient.getAds(new ResponseCallback() {
            public void onSuccess(BaseResponse r) { got[0] = (AdResponse) r; }
            public void onFail(BaseResponse r) { }
            public void onError(BaseResponse r) { }
        });
        until(() -> got[0] != null);
        new LocalDataStore(RuntimeEnvironment.getApplication()).replaceSplashAds(got[0]);
    }

    /** One cached notice and one cached category, saved where the zone keeps them. */
    private static void cache() {
        // Gson's fromJson reads leniently, so these unquoted keys and single-quoted values parse.
        ObjectCache.save(NOTICES, GSON.fromJson("{dataDetails:[{title:'缓存公告'}]}", NoticeListResult.class));
        ObjectCache.save(CATEGORIES, GSON.fromJson(
                "{dataDetails:[{categorytype:1,categoryname:'缓存分类',categoryimg:''}]}", CategoryListResult.class));
    }

    /** Scrolls a little up, then as far down as the list goes, so the end is reached anew. */
    private static void toEnd(RecyclerView list) {
        // The pump lets the previous load settle before the scroll.
        pump(300);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
    }

    private static GridView grid(View root) {
        return root.findViewById(R.id.gv_rebate);
    }

    private static String gridName(View root, int position) {
        // Builds the cell straight from the adapter, so it works even before the grid has laid out
        // any children.
        View cell = grid(root).getAdapter().getView(position, null, grid(root));
        return text(cell.findViewById(R.id.tv_rebate_name));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int alpha(View view) {
        // Expects a ColorDrawable background; its alpha is how far the search bar has faded in.
        return ((ColorDrawable) view.getBackground()).getAlpha();
    }

    private static Intent click(GridView grid, int position) {
        // getChildAt needs the grid to be laid out; the position is also passed as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return nextStarted();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertWeb(Intent intent, String url) {
        assertScreen(WebActivity.class, intent);
        assertEquals(url, intent.getStringExtra("url"));
    }

    /** The pager shows the page, and only its dot (page - 1) is focused. */
    private static void assertPage(ViewPager banner, LinearLayout dots, int page) {
        assertEquals(page, banner.getCurrentItem());
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i).findViewById(R.id.imageView1);
            // Page 1 focuses dot 0 and page 3 focuses dot 2.
            int expected = i == page - 1 ? R.drawable.icon_dot : R.drawable.icon_dot_unfocused;
            // Compares the resource id the dot's background was created from.
            assertEquals("dot " + i, expected, shadowOf(dot.getBackground()).getCreatedFromResId());
        }
    }
}
