/*
 * Binds a flat list of shop search results to rows that show the shop's image, trimmed name, open
 * state and delivery mode. getView reuses inflated rows through a holder kept in the view tag.
 * Before the first image loads, it gives the shared ImageLoader singleton default settings, unless
 * something else has already initialised it.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v210.image.utils.ImageOptions;
import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.SearchShopSonBean;

import java.util.List;

public class SearchShopAdapter extends BaseAdapter {
	/**
	 * Held by reference; each element supplies one row, and getCount and getView read it on every
	 * call.
	 */
	private List<SearchShopSonBean> list;
	private Context context;

	public SearchShopAdapter(List<SearchShopSonBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the shop bean; a caller that needs the bean
		// indexes the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and view lookup run only for a new row; recycled rows bring their holder back
		// via getTag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_shop_item, null);
			holder = new Holder();
			holder.searchShop_iv = (ImageView) convertView
					.findViewById(R.id.searchShop_iv);
			holder.searchShop_shopState = (TextView) convertView
					.findViewById(R.id.searchShop_shopState);
			holder.searchShop_shopName = (TextView) convertView
					.findViewById(R.id.searchShop_shopName);
			holder.searchShop_distributionMode = (TextView) convertView
					.findViewById(R.id.searchShop_distributionMode);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// State codes are "1" open, "0" resting and "2" shut for a violation, with both closed
		// states shown in red. "1" is compared without trim while "0" and "2" are trimmed, so a
		// padded "1" does not count as open; such a code, like any other, shows no state.
		if (list.get(position).getShopState().equals("1")) {
			holder.searchShop_shopState.setText("营业中");
			holder.searchShop_shopState.setTextColor(context.getResources()
					.getColor(R.color.register_titlebar_bg));
		} else if (list.get(position).getShopState().trim().equals("0")) {
			holder.searchShop_shopState.setText("休息中");
			holder.searchShop_shopState.setTextColor(context.getResources()
					.getColor(R.color.red));
		} else if (list.get(position).getShopState().trim().equals("2")) {
			holder.searchShop_shopState.setText("违规封店");
			holder.searchShop_shopState.setTextColor(context.getResources()
					.getColor(R.color.red));
		} else {
			holder.searchShop_shopState.setText("");
		}
		// A trimmed "1" means platform delivery and any other value means merchant delivery; the
		// mode must not be null, since trim is called on it first.
		if ("1".equals(list.get(position).getDistributionMode().trim())) {
			holder.searchShop_distributionMode.setText("平台配送");
		} else {
			holder.searchShop_distributionMode.setText("商家配送");
		}
		// The name is trimmed before display and must not be null.
		holder.searchShop_shopName.setText(list.get(position).getShopName()
				.trim());
		// Sets up the shared loader on first use and is skipped once any caller has initialised
		// it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration con = ImageLoaderConfiguration
					.createDefault(context);
			ImageLoader.getInstance().init(con);
		}
		// The listener's callbacks are empty, so nothing here reacts to loading progress or
		// failure.
		ImageLoader.getInstance().displayImage(
				list.get(position).getImgUrl(), holder.searchShop_iv,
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

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class Holder {
		ImageView searchShop_iv;
		TextView searchShop_shopState;
		TextView searchShop_shopName;
		TextView searchShop_distributionMode;
	}
}
