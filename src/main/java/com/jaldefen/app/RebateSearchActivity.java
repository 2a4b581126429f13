/*
 * Screen for goods search; onCreate only sets its title from the search string resource.
 */
package com.jaldefen.app;

import android.os.Bundle;

/**
 * 商品搜索;搜索内容不在此代码中.
 */
public class RebateSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_search);
    }
}
