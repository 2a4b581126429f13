package com.jaldefen.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaldefen.app.model.RebateNotice;

import java.util.List;

/**
 * 返利公告，多条时每 3 秒轮换一条。
 */
public class RebateNoticeView extends TextView {

	private static final long INTERVAL = 3000;

	private List<RebateNotice> notices;
	private int index;

	private Runnable showNext = new Runnable() {

		@Override
		public void run() {
			index = (index + 1) % notices.size();
			setText(notices.get(index).getTitle());
			postDelayed(this, INTERVAL);
		}
	};

	public RebateNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<RebateNotice> list) {
		notices = list;
		index = 0;
		setText(list.isEmpty() ? "" : list.get(0).getTitle());
		start();
	}

	/**
	 * Restarts the cycle, so there is never more than one pending turn.
	 */
	private void start() {
		removeCallbacks(showNext);
		if (notices != null && notices.size() > 1) {
			postDelayed(showNext, INTERVAL);
		}
	}

	// As a list header this view is detached and attached again while scrolling, so the cycle
	// resumes on attach.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(showNext);
		super.onDetachedFromWindow();
	}

}
