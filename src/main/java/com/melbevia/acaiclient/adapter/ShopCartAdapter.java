/*
 * Binds shopping-cart entries to rows that show the shop, goods, price, quantity with unit,
 * delivery mode, an image and a selection circle. Selection state lives in the static map
 * HomeActivity.fraghmSelect, keyed by row position. getView reads that map to choose the icon and
 * adds a false entry for any position not yet present, so the map grows as rows are first shown.
 * Rows are recycled through a holder in the view tag, and the shared ImageLoader gets a default
 * configuration on first use if nothing set it up before.
 */
package com.melbevia.acaiclient.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v210.image.utils.ImageOptions;
import com.melbevia.acaiclient.HomeActivity;
import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.ShopCart;

import java.util.LinkedHashMap;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {
	private LinkedHashMap<Integer, Boolean> hmselect;
	private Activity context;
	private List<ShopCart> list;

	public ShopCartAdapter(Activity context,
			LinkedHashMap<Integer, Boolean> hmselect, List<ShopCart> list) {
		this.context = context;
		this.hmselect = hmselect;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the cart entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.shopcart_adapter_item, null);
			holder = new Holder();

			holder.shopcart_ac_iv_select = (ImageView) convertView
					.findViewById(R.id.shopcart_ac_iv_select);
			holder.shopcart_ac_ll_detail = (LinearLayout) convertView
					.findViewById(R.id.shopcart_ac_ll_detail);
			
			holder.shopcart_ac_tv_shopName = (TextView) convertView
					.findViewById(R.id.shopcart_ac_tv_shopName);
			holder.shopcart_ac_tv_purchaseQuantity = (TextView) convertView
					.findViewById(R.id.shopcart_ac_tv_purchaseQuantity);
			holder.shopcart_ac_tv_goodsName = (TextView) convertView
					.findViewById(R.id.shopcart_ac_tv_goodsName);
			holder.shopcart_ac_tv_price = (TextView) convertView
					.findViewById(R.id.shopcart_ac_tv_price);
			holder.shopcart_ac_tv_distributionMode = (TextView) convertView
					.findViewById(R.id.shopcart_ac_tv_distributionMode);
			holder.shopCart_ac_iv_img = (ImageView) convertView
					.findViewById(R.id.shopCart_ac_iv_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.shopcart_ac_tv_shopName.setText("店铺："
				+ list.get(position).getShopName());
		if ("1".equals(list.get(position).getDistributionMode().trim())) {
			holder.shopcart_ac_tv_distributionMode.setText("配送方式：平台配送");
		} else {
			holder.shopcart_ac_tv_distributionMode.setText("配送方式：商家配送");
		}
		// The sales type is a numeric string that is parsed to pick the unit, and a non-numeric
		// value throws NumberFormatException; a price of 8 with sales type "2" shows "价格：8元/袋".
		holder.shopcart_ac_tv_price.setText("价格："
				+ list.get(position).getPrice()
				+ getUnitPrice(Integer.parseInt(list.get(position)
						.getSalesType())));
		holder.shopcart_ac_tv_goodsName
				.setText(list.get(position).getGoodsName());
		// Quantity 3 with sales type "2" shows "x3袋".
		holder.shopcart_ac_tv_purchaseQuantity.setText("x"
				+ list.get(position).getPurchaseQuantity()
				+ getUnit(Integer.parseInt(list.get(position).getSalesType())));

		// Keys are row positions, not cart items, so an entry stays with its position if the list
		// changes; a stored null value would fail when unboxed on the next line.
		if (HomeActivity.fraghmSelect.containsKey(position)) {
			boolean flag = HomeActivity.fraghmSelect.get(position);
			if (flag) {
				holder.shopcart_ac_iv_select
						.setImageResource(R.drawable.circle_right);
			} else {
				holder.shopcart_ac_iv_select
						.setImageResource(R.drawable.circle);
			}

		} else {

			// A position seen for the first time is recorded as unselected, so later reads of the
			// map find an entry for every row shown so far.
			HomeActivity.fraghmSelect.put(position, false);
			holder.shopcart_ac_iv_select.setImageResource(R.drawable.circle);
		}

		// Initialises the shared loader with defaults only when no earlier caller has done so.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration con = ImageLoaderConfiguration
					.createDefault(context);
			ImageLoader.getInstance().init(con);
		}
		ImageLoader.getInstance().displayImage(
				list.get(position).getImgUrl(), holder.shopCart_ac_iv_img,
				ImageOptions.getList(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});

		return convertView;
	}

	class Holder {
		TextView shopcart_ac_tv_shopName;
		TextView shopcart_ac_tv_price;
		TextView shopcart_ac_tv_purchaseQuantity;
		TextView shopcart_ac_tv_goodsName;
		TextView shopcart_ac_tv_distributionMode;
		ImageView shopcart_ac_iv_select;
		ImageView shopCart_ac_iv_img;
		LinearLayout shopcart_ac_ll_jia;
		LinearLayout shopcart_ac_ll;
		LinearLayout shopcart_ac_ll_detail;
	}

	/**
	 * Callback contract in which change takes a row position and done takes a Double total and an
	 * int count.
	 */
	public interface DataChange {
		void change(int position);

		void done(Double total, int count);
	}

	/**
	 * Maps sales type 0 to 5 onto a bare unit name for quantities, so 1 gives "个"; any other value
	 * gives "盒".
	 */
	private String getUnit(int index) {
		return index == 0 ? "斤" : index == 1 ? "个" : index == 2 ? "袋"
				: index == 3 ? "瓶" : index == 4 ? "箱" : index == 5 ? "条" : "盒";
	}

	/**
	 * Same mapping as getUnit with a "元/" prefix, used for price text; values outside 0 to 5 give
	 * "元/盒".
	 */
	private String getUnitPrice(int index) {
		return index == 0 ? "元/斤" : index == 1 ? "元/个" : index == 2 ? "元/袋"
				: index == 3 ? "元/瓶" : index == 4 ? "元/箱"
						: index == 5 ? "元/条" : "元/盒";
	}
}
