package com.jaldefen.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.jaldefen.app.model.ActionType;
import com.jaldefen.app.model.AdInfo;
import com.jaldefen.app.model.AdResponse;
import com.jaldefen.app.model.GameCat;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    private LocalDataStore store;

    @Before
    public void open() {
        store = new LocalDataStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        store.close();
    }

    private static GameCat cat(int cid, String name) {
        GameCat cat = new GameCat();
        cat.setCid(cid);
        cat.setcName(name);
        cat.setcPic("pic" + cid);
        return cat;
    }

    private static ActionType action(int aid, String name) {
        ActionType type = new ActionType();
        type.setAid(aid);
        type.setaName(name);
        type.setaPic("pic" + aid);
        return type;
    }

    @Test
    public void clearThenInsertKeepsOnlyTheLatestCategoriesAndActionTypes() {
        store.insertGameCats(Arrays.asList(cat(1, "old"), cat(2, "old2")));
        store.insertActionTypes(Arrays.asList(action(1, "old")));
        store.clearGameCats();
        store.clearActionTypes();
        store.insertGameCats(Arrays.asList(cat(7, "签到")));
        store.insertActionTypes(Arrays.asList(action(8, "抢购"), action(9, "满减")));

        List<GameCat> cats = store.getGameCats();
        assertEquals(1, cats.size());
        assertEquals(7, cats.get(0).getCid());
        assertEquals("签到", cats.get(0).getcName());
        assertEquals("pic7", cats.get(0).getcPic());
        assertEquals("签到", store.getGameCatByCid("7").getcName());
        assertNull(store.getGameCatByCid("1"));

        List<ActionType> types = store.getActionTypes();
        assertEquals(2, types.size());
        assertEquals(9, types.get(1).getAid());
        assertEquals("满减", types.get(1).getaName());
        assertEquals("pic9", types.get(1).getaPic());
    }

    private static AdResponse ads(String... bidAndCategory) {
        StringBuilder json = new StringBuilder("{\"errno\":0,\"detailDataList\":[");
        for (int i = 0; i < bidAndCategory.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"bid\":\"").append(bidAndCategory[i])
                    .append("\",\"type\":2,\"title\":\"t\",\"thumb\":\"th\",\"action\":\"act\",\"category\":")
                    .append(bidAndCategory[i + 1]).append("}");
        }
        return new Gson().fromJson(json.append("]}").toString(), AdResponse.class);
    }

    @Test
    public void splashAdsAreReplacedAndReadByCategory() {
        store.replaceSplashAds(ads("old3", "3", "old12", "12"));
        store.replaceSplashAds(ads("a3", "3", "a4", "4", "b7", "7", "c7", "7", "x12", "12", "y12", "12"));

        AdInfo splash = store.getSplashAdCategory3();
        assertEquals("a3", splash.getBid());
        assertEquals(3, splash.getCategory());
        assertEquals(2, splash.getType());
        assertEquals("th", splash.getThumb());
        assertEquals("act", splash.getAction());
        assertEquals("a4", store.getSplashAdCategory4().getBid());
        List<AdInfo> banners = store.getSplashAdsCategory7();
        assertEquals(Arrays.asList("b7", "c7"), Arrays.asList(banners.get(0).getBid(), banners.get(1).getBid()));
        // several category-12 ads: the last one counts
        assertEquals("y12", store.getSplashAdCategory12().getBid());

        // none of a category: null for 5, an empty list for 0 and 2, an empty ad for 13
        assertNull(store.getSplashAdCategory5());
        assertEquals(0, store.getSplashAdsCategory0().size());
        assertEquals(0, store.getSplashAdsCategory2().size());
        assertNull(store.getSplashAdCategory13().getBid());
    }
}
