/*
 * Screen for order lookup; onCreate only sets its title from the orders string resource.
 */
package com.jaldefen.app;

import android.os.Bundle;

/**
 * 订单查询;列表内容不在此代码中.
 */
public class RebateOrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_orders);
    }
}
