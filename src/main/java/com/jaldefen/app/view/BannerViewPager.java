/*
 * A ViewPager with no behaviour of its own; both constructors pass straight to ViewPager, one for
 * code and one for XML.
 */
package com.jaldefen.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 返利专区顶部轮播图
 */
public class BannerViewPager extends ViewPager {

	public BannerViewPager(Context context) {
		super(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
