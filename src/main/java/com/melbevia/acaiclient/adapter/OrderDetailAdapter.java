/*
 * Fills each row of an order-detail list from an OrderDetailBean: product image, name, quantity,
 * price, courier name and phone, a mark text and a delivery time range. getView reuses a recycled
 * row through a Holder kept in the view tag, formats the start and end timestamps into a
 * "start--end" string, and falls back to a waiting-for-courier message when the end time is
 * missing or any parsing fails. The shared ImageLoader singleton is initialised with the default
 * configuration on first use, then loads the row's image URL into the ImageView asynchronously.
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
import com.melbevia.acaiclient.bean.OrderDetailBean;

import java.util.Date;
import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list; getCount is its size, and list.get(position) supplies every row's values.
	 */
	private List<OrderDetailBean> list;

	public OrderDetailAdapter(List<OrderDetailBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the OrderDetailBean at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Only reached when no recycled row is available; the found views are then kept in the
			// Holder.
			convertView = View.inflate(context, R.layout.orderdetail_item, null);
			holder = new Holder();
			holder.orderDetail_iv = (ImageView) convertView.findViewById(R.id.orderDetail_iv);
			holder.orderDetail_goodsName = (TextView) convertView.findViewById(R.id.orderDetail_goodsName);
			holder.orderDetail_goodsNum = (TextView) convertView.findViewById(R.id.orderDetail_goodsNum);
			holder.orderDetail_goodsPrice = (TextView) convertView.findViewById(R.id.orderDetail_goodsPrice);
			holder.orderDetail_senderName = (TextView) convertView.findViewById(R.id.orderDetail_senderName);
			holder.orderDetail_senderPhone = (TextView) convertView.findViewById(R.id.orderDetail_senderPhone);
			holder.orderDetail_shippingTime = (TextView) convertView.findViewById(R.id.orderDetail_shippingTime);
			holder.orderDetail_mark = (TextView) convertView.findViewById(R.id.orderDetail_mark);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.orderDetail_senderName.setText("送货人：" + list.get(position).getSenderName());
		// The mark text is shown as is, with no label prefix, unlike the other fields.
		holder.orderDetail_mark.setText(list.get(position).getMark());
		holder.orderDetail_goodsName.setText("商品名：" + list.get(position).getGoodsName());
		holder.orderDetail_goodsNum.setText("购买数量" + list.get(position).getPurchaseQuantity());
		holder.orderDetail_goodsPrice.setText("价格：" + list.get(position).getPrice());
		holder.orderDetail_senderPhone.setText("送货人电话：" + list.get(position).getSenderPhone());

		// Any exception in this block, such as a NumberFormatException from a non-numeric
		// timestamp, is caught and replaced by the waiting message, so a bad time never stops the
		// row from rendering.
		try{
		// 设置配送时间
		String time = "";
		if (list.get(position).getStartTime() != null ){
			if (list.get(position).getStartTime().length() != 0) {
		// Start time is epoch milliseconds; its text is written first and then overwritten below
		// once the end time is checked.
		long das = Long.parseLong(list.get(position).getStartTime());

		Date date = new Date(das);
		String time0 = (date.getYear() + 1900) + "年" + (date.getMonth() + 1) + "月" + date.getDate() + "日"
				+ date.getHours() + "点" + date.getMinutes() + "分";
		time0 = time0.replace(" ", "");
		// time collects both parts; with start and end both present the result looks like
		// 2021年3月3日9点0分--2021年3月3日11点30分.
		time += time0;

				holder.orderDetail_shippingTime.setText("配送时间" + time);
			}
		}
		if (list.get(position).getEndTime() != null ){
			if (list.get(position).getEndTime().length() != 0) {
		long dass = Long.parseLong(list.get(position).getEndTime());
		Date date2 = new Date(dass);
		String time2 = (date2.getYear() + 1900) + "年" + (date2.getMonth() + 1) + "月" + date2.getDate() + "日"
				+ date2.getHours() + "点" + date2.getMinutes() + "分";
		time2 = time2.replace(" ", "");
		// If the start time was null or empty, time is still empty here and the text begins with
		// "--" followed by the end time.
		time += "--" + time2;

				holder.orderDetail_shippingTime.setText("配送时间" + time);
			}else{
				// An empty end time replaces any start time already shown with the
				// waiting-for-courier message.
				holder.orderDetail_shippingTime.setText("请等待送货员接单进行配送");
			}
		}else{
			holder.orderDetail_shippingTime.setText("请等待送货员接单进行配送");
			}
		}catch(Exception e){
			holder.orderDetail_shippingTime.setText("请等待送货员接单进行配送");
		}
		
		// 如果ImageLoader尚未初始化,则初始化
		if (!ImageLoader.getInstance().isInited()) {
			// 获取全局默认的ImageLoaderConfiguration
			ImageLoaderConfiguration con = ImageLoaderConfiguration.createDefault(context);
			// 使用该ImageLoaderConfiguration对imageloader进行初始化
			ImageLoader.getInstance().init(con);
		}

		// 开始进行网络加载和缓存
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), holder.orderDetail_iv,
				ImageOptions.getList(), new ImageLoadingListener() {

					// The four loading callbacks are required by ImageLoadingListener but do
					// nothing here; loading success and failure have no effect on the row.
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// 开始加载执行的操作
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// 加载失败了执行的操作
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// 加载成功了执行的操作
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// 加载取消了执行的操作
					}
				});

		// displayImage returns before the image arrives, so the row is returned while the picture
		// may still be loading.
		return convertView;
	}

	/**
	 * Caches the image view and seven text views of one inflated row.
	 */
	class Holder {

		ImageView orderDetail_iv;
		TextView orderDetail_goodsName;
		TextView orderDetail_goodsNum;
		TextView orderDetail_goodsPrice;
		TextView orderDetail_senderName;
		TextView orderDetail_senderPhone;
		TextView orderDetail_shippingTime;
		TextView orderDetail_mark;

	}

}
