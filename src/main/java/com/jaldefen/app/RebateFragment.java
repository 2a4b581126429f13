/*
 * Runs a rebate home screen: a RecyclerView whose header holds a looping ad banner, a notice view
 * and a category grid, followed by a paged list of goods. On creation it shows cached notices and
 * categories and binds banner and ad images from the local store. It then requests notices and
 * categories from the API, and on success updates the views and re-caches them. The goods list
 * first loads on resume through a handler message delayed by one second, and later pages load when
 * scrolling reaches the bottom, with flags keeping the notice, goods and page requests from
 * overlapping. Banner auto-scroll runs on a handler owned by HomeActivity and is removed in
 * onDestroyView.
 */
package com.jaldefen.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldefen.app.model.AdInfo;
import com.jaldefen.app.model.GoodsListResult;
import com.jaldefen.app.model.CategoryListResult;
import com.jaldefen.app.model.RebateCategory;
import com.jaldefen.app.model.RebateGoods;
import com.jaldefen.app.model.GoodsPageResult;
import com.jaldefen.app.model.NoticeListResult;
import com.jaldefen.app.model.RebateNotice;
import com.jaldefen.app.model.BaseResponse;
import com.jaldefen.app.adapter.RebateLikeListAdapter;
import com.jaldefen.app.api.ApiClient;
import com.jaldefen.app.api.ResponseCallback;
import com.jaldefen.app.fragment.BaseFragment;
import com.jaldefen.app.utils.AdClickHelper;
import com.jaldefen.app.utils.DensityUtils;
import com.jaldefen.app.utils.LocalDataStore;
import com.jaldefen.app.utils.ObjectCache;
import com.jaldefen.app.utils.StorageUtils;
import com.jaldefen.app.view.BannerViewPager;
import com.jaldefen.app.view.RebateNoticeView;
import com.jaldefen.app.view.WrapContentLinearLayoutManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles clicks for the back-to-top button and the search bar; every other interaction is wired
 * with anonymous listeners in initView.
 */
public class RebateFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Paging base: after a goods list load likePage is set to firstPage - 1 = 0, so the next
	 * loadMoreLikes asks for page 1.
	 */
	private final int firstPage = 1;

	/**
	 * Message what 1 starts loadGoodsList; onResume posts it with a one-second delay, and all
	 * other message codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadGoodsList();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Source of the banner ads and the two single-image ads; built in onCreateView from the
	 * application instance.
	 */
	private LocalDataStore adManager;
	/**
	 * Each page object is the ImageView itself, so isViewFromObject can compare by identity and
	 * pages are added to or removed from the pager directly.
	 */
	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Includes the two wrap-around copies when there is more than one ad, e.g. 3 ads give
			// 5 pages.
			return bannerViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bannerViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(bannerViews.get(position));
			return bannerViews.get(position);
		}
	};
	private ImageView topButton;
	/**
	 * Measured after layout; stays 0 until then, and it sets the scroll distance over which the
	 * search bar fades in.
	 */
	private int bannerHeight = 0;
	/**
	 * Measured header height; the back-to-top button only appears once the scroll distance passes
	 * it.
	 */
	private int headerHeight = 0;
	private WrapContentLinearLayoutManager layoutManager;
	/**
	 * Page order for n > 1 ads is the last ad, then all n ads, then the first ad, so pages 0 and n
	 * + 1 are copies.
	 */
	private List<ImageView> bannerViews = new LinkedList<ImageView>();
	private GridView gv_rebate;
	private CategoryGridAdapter c_adapter = null;
	static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(android.graphics.Bitmap.Config.ARGB_8888).build();
	private EditText et_rebate_search;
	/**
	 * One indicator per ad, only filled when there is more than one ad; index i matches pager page
	 * i + 1.
	 */
	private List<ImageView> dotViews;
	private List<ImageView> iv_rebate_bannerViews;
	private LinearLayout ll_rebate_bannder;
	private RelativeLayout rl_rebate_banner;
	private CategoryListResult categoryResult;
	private View headView;
	private ImageView iv_rebate_search;
	private RelativeLayout rl_rebate;
	private RelativeLayout rl_search;
	private RelativeLayout rl_search_bg;
	private ImageView iv_free_order;

	private RecyclerView mRecyclerView;
	private RebateLikeListAdapter likeAdapter;
	private LinkedList<RebateGoods> likeGoods;

	private NoticeListResult noticeResult;
	/**
	 * Set when a page request returns no items, which stops further loads; cleared by every
	 * successful goods list load.
	 */
	private boolean noMoreData = false;
	private Context context;
	private Resources resources;
	private LayoutInflater inflater;

	private boolean loadingNotice = false;
	private boolean isPlay = false;
	private boolean loadingGoods = false;
	private boolean bannerStart = false;
	private boolean hasFreeOrder;
	private ImageView iv_more_rebate;
	private LinearLayout ll_more_rebate;
	private boolean loadingLikes = false;
	private List<View> mFooterViews = new ArrayList<View>();
	private boolean isSet = false;
	/**
	 * Starts true, onCreateView sets it false so the next onResume schedules a goods load, and
	 * onResume sets it back to true, so later resumes skip the reload unless setNeedRefresh(false)
	 * is called.
	 */
	private boolean skipResumeRefresh = true;

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		resources = context.getResources();
		adManager = new LocalDataStore(BaseApp.getInstance());
		View rootView = _inflater.inflate(R.layout.fragment_rebate, container, false);
		inflater = LayoutInflater.from(context);
		// initView must run first because loadCachedData, bindHeaderViews and loadData all use
		// views it looks up.
		initView(rootView);
		skipResumeRefresh = false;
		// Cached data is shown before the network calls in loadData so the header is filled while
		// the requests run.
		loadCachedData();
		bindHeaderViews();
		loadData();
		return rootView;
	}

	private void initView(View view) {
		// Inflated without a parent and handed to the list adapter as its header, so the banner,
		// notices and grid scroll with the goods.
		headView = inflater.inflate(R.layout.item_rebate_header, null);
		bannerViews.clear();
		dotViews = new ArrayList<ImageView>();
		iv_rebate_bannerViews = new ArrayList<ImageView>();
		rl_rebate = (RelativeLayout) view.findViewById(R.id.rl_rebate_search);
		rl_rebate_banner = (RelativeLayout) headView.findViewById(R.id.rl_rebate_banner);
		et_rebate_search = (EditText) view.findViewById(R.id.et_rebate_search);
		iv_rebate_search = (ImageView) view.findViewById(R.id.iv_rebate_search);
		iv_free_order = (ImageView) view.findViewById(R.id.iv_free_order);
		topButton = (ImageView) view.findViewById(R.id.iv_top);
		ll_rebate_bannder = (LinearLayout) headView.findViewById(R.id.ll_rebate_bannder);
		ll_more_rebate = (LinearLayout) headView.findViewById(R.id.ll_more_rebate);

		vp_rebate_banner = (BannerViewPager) headView.findViewById(R.id.vp_rebate_banner);
		pnv_rebate_news = (RebateNoticeView) headView.findViewById(R.id.pnv_rebate_news);
		gv_rebate = (GridView) headView.findViewById(R.id.gv_rebate);

		tv_list_desc = (TextView) headView.findViewById(R.id.tv_list_desc);
		iv_more_rebate = (ImageView) headView.findViewById(R.id.iv_more_rebate);
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		rl_search_bg = (RelativeLayout) view.findViewById(R.id.rl_search_bg);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);

		topButton.setOnClickListener(this);
		rl_rebate.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the EditText still gets its normal
		// handling.
		et_rebate_search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		vp_rebate_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Pages 0 and n + 1 are copies, so landing on one jumps to the matching real page
			// without animation. With 3 ads (pages 0 to 4): position 0 jumps to page 3 and lights
			// dot 2, position 4 jumps to page 1 and lights dot 0, and position 2 lights dot 1.
			@Override
			public void onPageSelected(int position) {
				if (bannerViews.size() > 1) {
					if (position < 1) {
						int target = dotViews.size();
						vp_rebate_banner.setCurrentItem(target, false);
						dotViews.get(target - 1).setBackgroundResource(R.drawable.icon_dot);
						for (int i = 0; i < dotViews.size() - 1; i++) {
							dotViews.get(i).setBackgroundResource(R.drawable.icon_dot_unfocused);
						}
					} else if (position > dotViews.size()) {
						vp_rebate_banner.setCurrentItem(1, false);
						dotViews.get(0).setBackgroundResource(R.drawable.icon_dot);
						for (int i = 1; i < dotViews.size(); i++) {
							dotViews.get(i).setBackgroundResource(R.drawable.icon_dot_unfocused);
						}
					} else {
						for (int i = 0; i < dotViews.size(); i++) {
							if (position - 1 == i) {
								dotViews.get(i).setBackgroundResource(R.drawable.icon_dot);

							} else {
								dotViews.get(i).setBackgroundResource(R.drawable.icon_dot_unfocused);
							}
						}
					}
				}
			}
		});

		gv_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes categoryResult's list, the same list given to the grid
				// adapter, so grid cells and categories line up. Type 1 opens a goods list, 2 a
				// web page, 3 the order list, 4 a shop URL, and any other type does nothing.
				if (categoryResult != null) {
					RebateCategory rebateCategory = categoryResult.getDataDetails().get(position);
					switch (rebateCategory.getCategorytype()) {
					case 1:
						openCategoryGoods(rebateCategory);
						break;
					case 2:
						openCategoryWeb(rebateCategory);
						break;
					case 3:
						openOrderList();
						break;
					case 4: {
						AdClickHelper.openShopUrl(context, view, rebateCategory.getShopurl());
					}

						break;

					default:
						break;
					}

				} else {
					// Reached when categories have loaded neither from the cache nor from the
					// network.
					ToastUtils.show("未知类别入口！");
				}
			}
		});
		// The listener fires on every layout pass, and the post reads the height after that pass
		// has finished, so bannerHeight follows later size changes.
		rl_rebate_banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				rl_rebate_banner.post(new Runnable() {

					@Override
					public void run() {
						bannerHeight = rl_rebate_banner.getHeight();
					}
				});
			}
		});

		// Same pattern as for the banner, keeping headerHeight current for the back-to-top check.
		headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				headView.post(new Runnable() {

					@Override
					public void run() {
						headerHeight = headView.getHeight();
					}
				});
			}
		});

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The button shows only while scrolling upward past the header; scrolling down, or
				// being within the header, hides it.
				if (dy < 0 && getScrollDistance() > headerHeight) {
					topButton.setVisibility(View.VISIBLE);
				} else {
					topButton.setVisibility(View.GONE);
				}

				// At the bottom the next page is requested unless the end was reached; the search
				// bar colour is only updated when the list is not at the bottom.
				if (isListAtBottom(recyclerView)) {
					if (!noMoreData)
						loadMoreLikes();
				} else {
					if (getScrollDistance() <= 0) {
						rl_search_bg.setBackgroundColor(Color.argb(0, 0xFC, 0x41, 0x60));
					} else if (getScrollDistance() > 0 && getScrollDistance() <= bannerHeight) {
						// Alpha grows linearly with scroll distance, e.g. distance 100 over
						// bannerHeight 400 gives 100 / 400 * 255 = 63.75, truncated to 63.
						float alpha = (float) getScrollDistance() / (float) bannerHeight * 255.0f;
						rl_search_bg.setBackgroundColor(Color.argb((int) alpha, 0xFC, 0x41, 0x60));
					} else {
						rl_search_bg.setBackgroundColor(Color.argb(255, 0xFC, 0x41, 0x60));
					}
				}
			}
		});

		likeAdapter = new RebateLikeListAdapter(context);

		// The header must be set before the adapter is attached so it is in place from the first
		// layout.
		likeAdapter.setHeaderView(headView);

		layoutManager = new WrapContentLinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL,
				false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(likeAdapter);

	}

	/**
	 * Estimates the scroll offset by assuming every item above has the height of the first visible
	 * one: position * height - top. For example, position 2, height 300 and top -50 give 600 + 50
	 * = 650; at position 0 it is just -top. It relies on the first visible position having a view.
	 */
	public int getScrollDistance() {
		int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
		View visibleView = layoutManager.findViewByPosition(firstVisiblePosition);
		return firstVisiblePosition * visibleView.getHeight() - visibleView.getTop();
	}

	private int likePage = 0;
	private TextView tv_list_desc;
	private RebateNoticeView pnv_rebate_news;
	private BannerViewPager vp_rebate_banner;

	/**
	 * True when the visible extent plus offset covers the whole range, including content shorter
	 * than the view, e.g. extent 1000, offset 0 and range 900.
	 */
	private boolean isListAtBottom(RecyclerView recyclerView) {
		if (recyclerView != null) {

			if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView
					.computeVerticalScrollRange())
				return true;
		}
		return false;
	}

	/**
	 * Skipped before the first goods list load (likeGoods null), on an empty list, or while a
	 * request is running. likePage only advances on success, so a failed page is requested again
	 * on the next bottom scroll.
	 */
	public void loadMoreLikes() {
		if (likeGoods == null || likeGoods.size() <= 0 || loadingLikes)
			return;

		loadingLikes = true;
		final int nextPage = likePage + 1;

		// Counts each request for more items in two analytics agents under the same event name.
		MobclickAgent.onEvent(context, "rebate_like_more");
		TCAgent.onEvent(context, "rebate_like_more");

		ApiClient.loadLikeGoods(nextPage, new ResponseCallback() {

			@Override
			public void onError(BaseResponse response) {
				onLikesError((GoodsPageResult) response);
			}

			@Override
			public void onFail(BaseResponse response) {
				onLikesFail((GoodsPageResult) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				onLikesLoaded((GoodsPageResult) response);
			}

			public void onLikesLoaded(GoodsPageResult result) {
				if (result != null && result.getDataDetails() != null) {
					likePage = nextPage;
					LinkedList<RebateGoods> items = result.getDataDetails();
					int itemCount = items.size();
					// An empty page marks the end of the list; likePage has already advanced, but
					// noMoreData stops further requests.
					if (itemCount <= 0) {
						noMoreData = true;
						loadingLikes = false;
						return;
					}

					likeAdapter.addItems(items);
					// After appending, likeGoods refers to the adapter's own list, so its size
					// covers all loaded items.
					likeGoods = likeAdapter.items;

					// Nudges the list 40 dp so the newly appended rows come into view.
					mRecyclerView.smoothScrollBy(0, DensityUtils.dpToPx(context, 40));

				}
				// Also reached when the result or its list is null, so the flag is cleared on
				// every success path.
				loadingLikes = false;
			}

			public void onLikesError(GoodsPageResult r) {
				loadingLikes = false;
				ToastUtils.show(r.getErrorMsg());
			}

			public void onLikesFail(GoodsPageResult r) {
				loadingLikes = false;
				ToastUtils.show(r.getErrorMsg());
			}
		});
	}

	/**
	 * 订单查询报表
	 */
	private void openOrderList() {

		Intent intent = new Intent(context, RebateOrderListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	
	/**
	 * Opens the goods list for a type 1 category, passing its name and id as extras.
	 */
	private void openCategoryGoods(RebateCategory rebateCategory) {
		Intent intent = new Intent(context, RebateGoodsListActivity.class);
		intent.putExtra("categoryname", rebateCategory.getCategoryname());
		intent.putExtra("categoryid", rebateCategory.getCategoryid());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens a type 2 category's shopurl in the web screen, with the category name as title and the
	 * session's invite code as an extra.
	 */
	private void openCategoryWeb(RebateCategory rebateCategory) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", rebateCategory.getCategoryname());
		intent.putExtra("url", rebateCategory.getShopurl());
		intent.putExtra("invitecode", UserSession.getInstance().getInviteCode());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The notice request is guarded by loadingNotice, but the category request has no guard. Each
	 * success updates its view and overwrites the cache file that loadCachedData reads on the next
	 * start.
	 */
	private void loadData() {
		if (!loadingNotice) {
			loadingNotice = true;
			ApiClient.loadRebateNotices(new ResponseCallback() {

				@Override
				public void onSuccess(BaseResponse response) {
					onNoticeLoaded((NoticeListResult) response);
				}

				@Override
				public void onFail(BaseResponse response) {
					onNoticeFail((NoticeListResult) response);
				}

				@Override
				public void onError(BaseResponse response) {
					onNoticeError((NoticeListResult) response);
				}

				public void onNoticeLoaded(NoticeListResult result) {
					if (result != null && result.getDataDetails() != null) {
						noticeResult = result;
						LinkedList<RebateNotice> notices = result.getDataDetails();
						pnv_rebate_news.setData(notices);
						ObjectCache.save(StorageUtils.rebateMessageDataObjPath, result);
					}

					loadingNotice = false;
				}

				public void onNoticeFail(NoticeListResult result) {
					loadingNotice = false;
					ToastUtils.show(result.getErrorMsg());

				}

				public void onNoticeError(NoticeListResult result) {
					loadingNotice = false;
					ToastUtils.show(result.getErrorMsg());

				}
			});
		}
		ApiClient.loadRebateCategories(new ResponseCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				onCategoriesLoaded((CategoryListResult) response);
			}

			@Override
			public void onFail(BaseResponse response) {
				onCategoriesFail((CategoryListResult) response);
			}

			@Override
			public void onError(BaseResponse response) {
				onCategoriesError((CategoryListResult) response);
			}

			public void onCategoriesLoaded(CategoryListResult result) {
				if (result != null && result.getDataDetails() != null) {
					categoryResult = result;
					// The adapter may already exist from the cached categories; it is then reused
					// with the new list instead of being replaced.
					if (c_adapter != null) {
						c_adapter.setCategories(categoryResult.getDataDetails());
						c_adapter.notifyDataSetChanged();
					} else {
						c_adapter = new CategoryGridAdapter(context, categoryResult.getDataDetails());
						gv_rebate.setAdapter(c_adapter);
					}
					ObjectCache.save(StorageUtils.rebateDefaultListObjPath, categoryResult);
				}
			}

			public void onCategoriesError(CategoryListResult result) {
				ToastUtils.show(result.getErrorMsg());
			}

			public void onCategoriesFail(CategoryListResult result) {
				ToastUtils.show(result.getErrorMsg());
			}
		});

	}

	/**
	 * Reads the same paths that loadData writes; a missing file or a result without a list leaves
	 * that view empty until the network answers.
	 */
	private void loadCachedData() {
		NoticeListResult r = ObjectCache.readNoticeList(StorageUtils.rebateMessageDataObjPath);
		if (r != null && r.getDataDetails() != null) {
			noticeResult = r;
			LinkedList<RebateNotice> notices = r.getDataDetails();
			pnv_rebate_news.setData(notices);
		}

		CategoryListResult result = ObjectCache.readCategoryList(StorageUtils.rebateDefaultListObjPath);
		if (result != null && result.getDataDetails() != null) {
			categoryResult = result;
			List<RebateCategory> categories = result.getDataDetails();
			if (c_adapter != null) {
				c_adapter.setCategories(categories);
				c_adapter.notifyDataSetChanged();
			} else {
				c_adapter = new CategoryGridAdapter(context, categories);
				gv_rebate.setAdapter(c_adapter);
			}

		}
	}

	/**
	 * Passing true makes the next onResume skip the goods reload; passing false makes it reload.
	 */
	public void setNeedRefresh(boolean skipNext) {
		skipResumeRefresh = skipNext;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any pending load first, so quick repeated resumes schedule only one load.
		handler.removeCallbacksAndMessages(null);
		if (!skipResumeRefresh) {
			handler.sendEmptyMessageDelayed(1, 1000);
			setNeedRefresh(true);
		}
	}

	/**
	 * Stops the banner's auto-scroll loop; bindHeaderViews starts it again with the next view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loop is posted on HomeActivity's handler, not on this fragment's, so it has to be
		// removed here or it keeps scrolling the destroyed pager.
		if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getHandler() != null) {
			HomeActivity.getInstance().getHandler().removeCallbacks(bannerAutoScroll);
		}
	}

	/**
	 * Loads the first block of goods and resets paging. The first success fills the adapter and
	 * sets the list title, and later successes replace the items. The free-order image is shown
	 * only when the result's free tag is "1" and bindHeaderViews found a free-order ad.
	 */
	private void loadGoodsList() {
		if (!loadingGoods) {
			loadingGoods = true;
			ApiClient.loadRebateGoods(new ResponseCallback() {

				@Override
				public void onSuccess(BaseResponse response) {
					onGoodsLoaded((GoodsListResult) response);
				}

				@Override
				public void onFail(BaseResponse response) {
					onGoodsFail((GoodsListResult) response);
				}

				@Override
				public void onError(BaseResponse response) {
					onGoodsError((GoodsListResult) response);
				}

				public void onGoodsLoaded(GoodsListResult result) {
					if (result != null && result.getDataDetails() != null) {
						likePage = firstPage - 1;
						noMoreData = false;
						if ("1".equals(result.getFreeTag()) && hasFreeOrder && iv_free_order != null) {
							iv_free_order.setVisibility(View.VISIBLE);
						} else {
							iv_free_order.setVisibility(View.GONE);
						}
						// likeGoods is null only before the first successful load, so the title is
						// set only then.
						if (likeGoods == null) {
							likeGoods = result.getDataDetails();

							tv_list_desc.setText(result.getTitle());
							likeAdapter.setItems(result.getDataDetails(), result.getDataDetails().size());
						} else {
							likeAdapter.replaceItems(result.getDataDetails());
						}
					}
					loadingGoods = false;
				}

				public void onGoodsError(GoodsListResult result) {
					loadingGoods = false;
					ToastUtils.show(result.getErrorMsg());
				}

				public void onGoodsFail(GoodsListResult result) {
					loadingGoods = false;
					ToastUtils.show(result.getErrorMsg());
				}
			});
		}
	}

	/**
	 * Only passes the result on to the base fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent param) {
		super.onActivityResult(requestCode, resultCode, param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			scrollToTop();
			break;
		case R.id.rl_rebate_search:
			openSearch();
			break;
		default:
			break;
		}
	}

	private void scrollToTop() {
		// Jumps without animation to position 0, the header.
		mRecyclerView.scrollToPosition(0);
	}

	private void openSearch() {
		Intent intent = new Intent(context, RebateSearchActivity.class);
		intent.putExtra("isActivity", "true");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 初始化轮播图与活动入口
	public void bindHeaderViews() {
		this.rl_rebate_banner.setVisibility(View.VISIBLE);
		// A null or empty list leaves the banner container visible with no adapter set.
		List<AdInfo> adList = adManager.getSplashAdsCategory7();
		if (adList != null && adList.size() > 0) {

			int size = adList.size();
			ll_rebate_bannder.removeAllViews();

			if (size > 1) {
				this.ll_rebate_bannder.setVisibility(View.VISIBLE);
				// 首尾各多放一张，用于循环滚动
				addBannerItem(adList.get(size - 1));
				for (int i = 0; i < size; i++) {
					View view = inflater.inflate(R.layout.rebate_banner_ditu, null);
					ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
					dotViews.add(imageView1);
					if (i == 0) {
						imageView1.setBackgroundResource(R.drawable.icon_dot);
					} else {
						imageView1.setBackgroundResource(R.drawable.icon_dot_unfocused);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置每个小圆点右边的间距
					params.rightMargin = DensityUtils.dpToPxSize(context, 20);
					this.ll_rebate_bannder.addView(view, params);
					addBannerItem(adList.get(i));
				}
				addBannerItem(adList.get(0));
			} else {
				final AdInfo onlyAd = adList.get(size-1);
				addBannerItem(onlyAd);
				this.ll_rebate_bannder.setVisibility(View.GONE);
			}

			this.vp_rebate_banner.setAdapter(adapter);

			// Page 1 is the first real ad, so the pager starts there and the copy at page 0 stays
			// one swipe to the left.
			if (dotViews.size() > 1) {
				vp_rebate_banner.setCurrentItem(1);
				if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getHandler() != null) {
					// Removing the runnable before posting keeps a single loop running when this
					// method runs again.
					HomeActivity.getInstance().getHandler().removeCallbacks(bannerAutoScroll);
					HomeActivity.getInstance().getHandler().postDelayed(bannerAutoScroll, 5000);
				}
			}
		}

		// action banner
		final AdInfo freeOrderAd = adManager.getSplashAdCategory12();
		if (freeOrderAd != null && !TextUtils.isEmpty(freeOrderAd.getBid()) && iv_free_order != null) {

			ImageLoader.getInstance().displayImage(freeOrderAd.getThumb(), iv_free_order, options, null);
			AdClickHelper.bindAdClick(context, iv_free_order, freeOrderAd);
			// Read by loadGoodsList, so the free-order image only appears when both the ad and the
			// server tag allow it.
			hasFreeOrder = true;
			iv_free_order.setVisibility(View.VISIBLE);
		} else {
			hasFreeOrder = false;
			iv_free_order.setVisibility(View.GONE);
		}

		final AdInfo moreRebateAd = adManager.getSplashAdCategory13();
		if (moreRebateAd != null && !TextUtils.isEmpty(moreRebateAd.getBid()) && iv_more_rebate != null) {

			ll_more_rebate.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(moreRebateAd.getThumb(), iv_more_rebate, options, null);
			AdClickHelper.bindAdClick(context, iv_more_rebate, moreRebateAd);

		} else {
			ll_more_rebate.setVisibility(View.GONE);
		}
	}

	/**
	 * Advances to (current % n) + 1, where cnt = n + 2. With 3 ads (cnt 5): 1 goes to 2, 2 to 3,
	 * and 3 goes back to 1. It reposts itself every 5 s and stops once there are two pages or
	 * fewer, or HomeActivity's handler is missing.
	 */
	private Runnable bannerAutoScroll = new Runnable() {

		@Override
		public void run() {
			int cnt = adapter.getCount();
			if (cnt > 2) {
				int oldPageIndex = vp_rebate_banner.getCurrentItem();
				int newPageIndex = (oldPageIndex % (cnt - 2)) + 1;
				vp_rebate_banner.setCurrentItem(newPageIndex, true);

				if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getHandler() != null) {
					HomeActivity.getInstance().getHandler().postDelayed(this, 5000);
				}
			}
		}
	};

	/**
	 * Appends a page in call order, loads its thumbnail asynchronously with the shared options and
	 * binds the ad's click action.
	 */
	private void addBannerItem(final AdInfo ad) {
		View ivView = inflater.inflate(R.layout.view_img_banner, null);
		ImageView iv = (ImageView) ivView.findViewById(R.id.img_home_banner);
		bannerViews.add(iv);
		ImageLoader.getInstance().displayImage(ad.getThumb(), iv, options, null);
		AdClickHelper.bindAdClick(context, iv, ad);
	}

	/**
	 * Holds the category list by reference; setCategories only swaps the list, so callers must
	 * call notifyDataSetChanged afterwards, as both callers do.
	 */
	private class CategoryGridAdapter extends BaseAdapter {

		private Context context;

		private List<RebateCategory> categories = new LinkedList<RebateCategory>();

		public CategoryGridAdapter(Context c, List<RebateCategory> list) {
			context = c;
			categories = list;
		}

		public void setCategories(List<RebateCategory> list) {
			categories = list;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the category; click handling reads categoryResult
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder = null;
			if (convertView == null) {
				holder = new CategoryViewHolder();

				convertView = inflater.inflate(R.layout.item_rebate_gridview, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_rebate_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_rebate_name);

				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}

			RebateCategory category = categories.get(position);
			// The icon's tag holds the URL last loaded into this recycled view, so the same image
			// is not requested again. Each category needs a non-null image URL for the equals
			// call.
			if (!category.getCategoryimg().equals(holder.icon.getTag())) {
				holder.icon.setTag(category.getCategoryimg());
				ImageLoader.getInstance().displayImage(category.getCategoryimg(), holder.icon, options);
			}
			holder.name.setText(category.getCategoryname());
			return convertView;
		}

	}

	/**
	 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
	 */
	class CategoryViewHolder {
		public ImageView icon;
		public TextView name;
	}

}
