/*
 * Adapts a header view plus a list of rebate goods to a RecyclerView, shifting every goods
 * position by one because the header takes position 0. The header must be set before the list
 * first creates its views, since the header holder wraps whatever headerView holds at that moment.
 * setItems and replaceItems swap in a copy of the given list and redraw everything, while addItems
 * appends in place and reports only the inserted range.
 */
package com.jaldefen.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldefen.app.R;
import com.jaldefen.app.model.RebateGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * 返利商品列表，position 0 是头部视图，其后依次是商品。
 */
public class RebateLikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_GOODS = 1;

	private Context context;
	private View headerView;
	public LinkedList<RebateGoods> items = new LinkedList<RebateGoods>();

	public RebateLikeListAdapter(Context context) {
		this.context = context;
	}

	public void setHeaderView(View view) {
		headerView = view;
		notifyDataSetChanged();
	}

	public void setItems(LinkedList<RebateGoods> list, int count) {
		items = new LinkedList<RebateGoods>(list);
		notifyDataSetChanged();
	}

	public void addItems(LinkedList<RebateGoods> list) {
		// Adapter position of the first new item: with 3 goods the header is 0 and the goods are 1
		// to 3, so the new ones start at 4.
		int start = items.size() + 1;
		items.addAll(list);
		notifyItemRangeInserted(start, list.size());
	}

	public void replaceItems(LinkedList<RebateGoods> list) {
		items = new LinkedList<RebateGoods>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_GOODS;
	}

	@Override
	public int getItemCount() {
		// One extra row for the header, so an empty list still shows it.
		return items.size() + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new RecyclerView.ViewHolder(headerView) {
			};
		}
		return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_rebate_goods, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Header rows get no data binding; only their layout params may need setting.
		if (position == 0) {
			// The header was inflated without a parent, so it has no layout params yet.
			if (holder.itemView.getLayoutParams() == null) {
				holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return;
		}
		GoodsHolder goodsHolder = (GoodsHolder) holder;
		// Undoes the header offset, so position 1 reads items index 0.
		RebateGoods goods = items.get(position - 1);
		goodsHolder.title.setText(goods.getTitle());
		goodsHolder.price.setText("¥" + goods.getPrice());
		ImageLoader.getInstance().displayImage(goods.getPic(), goodsHolder.pic);
	}

	static class GoodsHolder extends RecyclerView.ViewHolder {
		ImageView pic;
		TextView title;
		TextView price;

		GoodsHolder(View view) {
			super(view);
			pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
			title = (TextView) view.findViewById(R.id.tv_goods_title);
			price = (TextView) view.findViewById(R.id.tv_goods_price);
		}
	}

}
