/*
 * Adapts a list of shop beans to an expandable list, where each shop is a group and the goods it
 * carries are that group's children. Group rows show the shop name, a contact label and an arrow
 * that flips with expansion. Child rows show the goods name, one or two prices with a unit suffix
 * from getUnitPrice, and an image. Both kinds of row reuse inflated views through holder objects
 * kept in the view tag. The shared ImageLoader singleton gets a default configuration the first
 * time a row needs an image, unless something has already set it up.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v210.image.utils.ImageOptions;
import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.SearchGoodsSonBean;

import java.util.List;

public class SearchGoodsAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference and read on every call; each element is one group, and its getGoods() list
	 * supplies that group's children.
	 */
	private List<SearchGoodsSonBean> list;
	private Context context;

	public SearchGoodsAdapter(Context context, List<SearchGoodsSonBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group first, then its goods list; a position out of range in either list
		// throws IndexOutOfBoundsException.
		return list.get(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids restart at 0 in each group, so two children in different groups share an id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SonHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row brings its holder
		// back through getTag, so setTag must stay on this path.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.search_goods_sonitem, null);
			holder = new SonHolder();
			holder.searchGoodsSonItem_goodsName = (TextView) convertView
					.findViewById(R.id.searchGoodsSonItem_goodsName);
			holder.searchGoodsSonItem_iv = (ImageView) convertView
					.findViewById(R.id.searchGoodsSonItem_iv);
			holder.searchGoodsSonItem_newPrice = (TextView) convertView
					.findViewById(R.id.searchGoodsSonItem_newPrice);

			holder.searchGoodsSonItem_oldPrice = (TextView) convertView
					.findViewById(R.id.searchGoodsSonItem_oldPrice);
			holder.searchGoodsSonItem_ll_newPrice = (LinearLayout) convertView
					.findViewById(R.id.searchGoodsSonItem_ll_newPrice);
			convertView.setTag(holder);
		} else {
			holder = (SonHolder) convertView.getTag();
		}

		holder.searchGoodsSonItem_goodsName.setText(list.get(groupPosition)
				.getGoods().get(childPosition).getGoodsName()+"");

		int isRecomented = list.get(groupPosition).getGoods().get(childPosition)
				.getIsRecommend();

		// A flag of 0 shows the goods price labelled as the current price and hides the second
		// price; any other value labels the goods price as the original price and shows the
		// recommend price beside it.
		if (isRecomented == 0) {
			holder.searchGoodsSonItem_oldPrice.setText("现价："
					+ (list.get(groupPosition).getGoods().get(childPosition)
							.getGoodsPrice())
					+ (getUnitPrice((list.get(groupPosition).getGoods().get(
							childPosition).getSalesType()))));
			// INVISIBLE keeps the second price's space in the layout, so rows line up whichever
			// branch ran.
			holder.searchGoodsSonItem_ll_newPrice.setVisibility(View.INVISIBLE);
		} else {
			// Set back to VISIBLE explicitly because a recycled row may still be hidden from an
			// earlier bind.
			holder.searchGoodsSonItem_ll_newPrice.setVisibility(View.VISIBLE);
			holder.searchGoodsSonItem_oldPrice.setText("原价："
					+ (list.get(groupPosition).getGoods().get(childPosition)
							.getGoodsPrice())
					+ (getUnitPrice((list.get(groupPosition).getGoods().get(
							childPosition).getSalesType()))));
			// For example, a goods price of 12.5, a recommend price of 9.9 and sales type 1 give
			// "原价：12.5元/个" with "9.9元/个" as the second price.
			holder.searchGoodsSonItem_newPrice.setText(list.get(groupPosition)
					.getGoods().get(childPosition).getRecommendPrice()
					+ (getUnitPrice((list.get(groupPosition).getGoods().get(
							childPosition).getSalesType()))));
		}
		// The first row to bind sets the singleton up with defaults, and later rows and other
		// adapters reuse that setup.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration con = ImageLoaderConfiguration
					.createDefault(context);
			ImageLoader.getInstance().init(con);
		}
		// Every listener callback is empty, so nothing here reacts to a load starting, finishing,
		// failing or being cancelled.
		ImageLoader
				.getInstance()
				.displayImage(
						list.get(groupPosition).getGoods().get(childPosition)
								.getImgUrl(), holder.searchGoodsSonItem_iv,
						ImageOptions.getList(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getGoods().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's child count as a boxed Integer rather than the shop bean, so callers
		// of getGroup receive a number.
		return list.get(groupPosition).getGoods().size();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentHolder pHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.search_goods_parentitem, null);
			pHolder = new ParentHolder();
			pHolder.searchGoodsParentItem_iv = (ImageView) convertView
					.findViewById(R.id.searchGoodsParentItem_iv);
			pHolder.searchGoodsParentItem_tv = (TextView) convertView
					.findViewById(R.id.searchGoodsParentItem_tv);
			pHolder.searchGoodsParentItem_phoneNum = (TextView) convertView
					.findViewById(R.id.searchGoodsParentItem_phoneNum);
			convertView.setTag(pHolder);
		} else {
			pHolder = (ParentHolder) convertView.getTag();
		}
		pHolder.searchGoodsParentItem_tv
				.setText(list.get(groupPosition).getShopName());
		// A null number shows the label alone instead of the text "null" that concatenation would
		// produce.
		if (list.get(groupPosition).getContactNum() == null) {
			pHolder.searchGoodsParentItem_phoneNum.setText("联系电话：");
		} else {
			pHolder.searchGoodsParentItem_phoneNum.setText("联系电话："
					+ list.get(groupPosition).getContactNum());
		}

		// The arrow is set on every bind, because a recycled group view may still show the other
		// state.
		if (isExpanded) {
			pHolder.searchGoodsParentItem_iv
					.setBackgroundResource(R.drawable.down1);
		} else {
			pHolder.searchGoodsParentItem_iv
					.setBackgroundResource(R.drawable.arrow);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are plain positions, so they are reported as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks and selection.
		return true;
	}

	class ParentHolder {
		ImageView searchGoodsParentItem_iv;
		TextView searchGoodsParentItem_tv;
		TextView searchGoodsParentItem_phoneNum;
	}

	class SonHolder {
		TextView searchGoodsSonItem_goodsName;
		ImageView searchGoodsSonItem_iv;
		TextView searchGoodsSonItem_newPrice;
		TextView searchGoodsSonItem_oldPrice;
		LinearLayout searchGoodsSonItem_ll_newPrice;

	}

	/**
	 * Maps sales type 0 to 5 onto a per-unit price suffix; any other value, negatives included,
	 * falls to the last one, so 4 gives "元/箱" and 9 gives "元/盒".
	 */
	private String getUnitPrice(int index) {
		return index == 0 ? "元/斤" : index == 1 ? "元/个"
				: index == 2 ? "元/袋" : index == 3 ? "元/瓶"
						: index == 4 ? "元/箱" : index == 5 ? "元/条" : "元/盒";
	}

}
