/*
 * Adapts a list of GoodBean products to rows showing name, price and image. A product that is not
 * recommended shows its regular price in gray. A recommended one shows its recommended price in
 * red, with the regular price struck through beside it. Rows are reused through a Holder kept in
 * the view tag.
 */
package com.melbevia.acaiclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.melbevia.acaiclient.bean.GoodBean;

import java.util.List;

/**
 * 商品列表的适配器
 */
public class ShopallGoodsAdapter extends BaseAdapter {

	private List<GoodBean> list;
	private Context context;

	/**
	 * @param activity
	 * @param faList
	 *            ：传进来的商品列表
	 */
	public ShopallGoodsAdapter(Activity activity, List<GoodBean> faList) {
		super();
		this.list = faList;
		this.context = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the GoodBean; callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cont, ViewGroup parent) {
		View view = null;
		Holder holder = null;
		// Only a freshly inflated row performs the view lookups; recycled rows take their Holder
		// from the tag.
		if (cont == null) {
			view = View.inflate(context, R.layout.shop_goods_list_item, null);
			holder = new Holder();
			holder.shop_goodsGrid_iv = (ImageView) view
					.findViewById(R.id.shop_goodsGrid_iv);
			holder.shop_goodsGrid_tv_goodsName = (TextView) view
					.findViewById(R.id.shop_goodsGrid_tv_goodsName);
			holder.shop_goodsGrid_tv_newPrice = (TextView) view
					.findViewById(R.id.shop_goodsGrid_tv_nowPrice);
			holder.shop_goodsGrid_tv_oldPrice = (TextView) view
					.findViewById(R.id.shop_goodsGrid_tv_oldPrice);
			view.setTag(holder);
		} else {
			view = cont;
			holder = (Holder) view.getTag();
		}
		holder.shop_goodsGrid_tv_goodsName
				.setText(list.get(position).getGoodsName());
		// An isRecommend value of 0 selects normal pricing; every other value selects recommended
		// pricing.
		if (list.get(position).getIsRecommend() == 0) {
			// 如果为正常价格
			holder.shop_goodsGrid_tv_newPrice.setText("现价："
					+ list.get(position).getGoodsPrice()
					+ getUnitPrice(list.get(position).getSalesType()));
			// INVISIBLE rather than GONE keeps the row height equal in both cases. Resetting the
			// visibility and text color in each branch also clears the look left by a recycled
			// row.
			holder.shop_goodsGrid_tv_oldPrice.setVisibility(View.INVISIBLE);
			holder.shop_goodsGrid_tv_newPrice.setTextColor(context
					.getResources().getColor(R.color.bottom_bar_textColor_gray));

		} else {
			holder.shop_goodsGrid_tv_newPrice.setText("现价："
					+ list.get(position).getRecommendPrice()
					+ getUnitPrice(list.get(position).getSalesType()));
			holder.shop_goodsGrid_tv_oldPrice.setVisibility(View.VISIBLE);
			// setFlags replaces every paint flag with just anti-aliasing and strike-through.
			holder.shop_goodsGrid_tv_oldPrice.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.shop_goodsGrid_tv_oldPrice.setText("原价："
					+ list.get(position).getGoodsPrice()
					+ getUnitPrice(list.get(position).getSalesType()));
			holder.shop_goodsGrid_tv_newPrice.setTextColor(context
					.getResources().getColor(R.color.red));
		}
		// A null or empty URL shows the launcher icon instead, which also replaces any image left
		// in a recycled row.
		if (list.get(position).getImgUrl() != null
				&& list.get(position).getImgUrl().length() != 0) {
			// The shared ImageLoader is initialised with the default configuration only if no
			// earlier bind has done so.
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoaderConfiguration con = ImageLoaderConfiguration
						.createDefault(context);
				ImageLoader.getInstance().init(con);
			}
			ImageLoader.getInstance().displayImage(
					list.get(position).getImgUrl(), holder.shop_goodsGrid_iv,
					ImageOptions.getList(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			holder.shop_goodsGrid_iv.setImageResource(R.drawable.ic_launcher);
		}
		return view;
	}

	/**
	 * salesType codes 0 to 5 map to distinct units, and any other code falls back to 元/盒.
	 */
	private String getUnitPrice(int i) {
		return i == 0 ? "元/斤" : i == 1 ? "元/个" : i == 2 ? "元/袋" : i == 3 ? "元/瓶"
				: i == 4 ? "元/箱" : i == 5 ? "元/条" : "元/盒";
	}

	class Holder {
		ImageView shop_goodsGrid_iv;
		TextView shop_goodsGrid_tv_goodsName;// 弄两个textview设置删除线，一个为正常价格，一个为优惠价格
		TextView shop_goodsGrid_tv_newPrice;
		TextView shop_goodsGrid_tv_oldPrice;
	}
}
