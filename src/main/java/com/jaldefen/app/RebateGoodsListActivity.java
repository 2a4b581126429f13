/*
 * Screen for one goods category, titled from the "categoryname" extra of the Intent that started
 * it.
 */
package com.jaldefen.app;

import android.os.Bundle;

/**
 * 分类商品列表,标题为分类名;列表内容不在此代码中.
 */
public class RebateGoodsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("categoryname"));
    }
}
