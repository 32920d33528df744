/*
 * Binds a list of NewOrderBean orders to rows built from the vpitem_1 layout for an adapter-backed
 * list view. Each getView call either inflates a new row and caches its nine TextViews in a Holder
 * set as the view's tag, or reuses the Holder from a recycled view, and then writes pay code,
 * courier, shop, total, order time, order number, status and contact number for that position. The
 * row logic matches the vpitem_2 variant exactly except for the layout and view ids it binds. The
 * list is held by reference, so changes to it appear on the next redraw.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.NewOrderBean;

import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Backing data; row n always shows list.get(n), and an empty list yields zero rows.
	 */
	private List<NewOrderBean> list;
	/**
	 * Needed both to inflate vpitem_1 and to look up the status text colours.
	 */
	private Context context;

	public OrderAdapter(List<NewOrderBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position index, not the NewOrderBean, so anything calling getItem gets an
		// Integer.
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
			// Inflation and the id lookups below happen only when the list has no view to recycle.
			convertView = View.inflate(context, R.layout.vpitem_1, null);
			holder = new Holder();
			holder.vpItem_waitDeal_linkMan = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_linkMan);
			holder.vpItem_waitDeal_orderAccountPaid = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_orderAccountPaid);
			holder.vpItem_waitDeal_orderDate = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_orderDate);
			holder.vpItem_waitDeal_orderNo = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_orderNo);
			holder.vpItem_waitDeal_orderState = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_orderState);
			holder.vpItem_waitDeal_phone = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_phone);
			holder.vpitem_1vpItem_waitDeal_orderPayCode = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_orderPayCode);
			holder.vpitem_1vpItem_waitDeal_senderMan = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_senderMan);
			holder.vpitem_1vpItem_waitDeal_senderphone = (TextView) convertView
					.findViewById(R.id.vpitem_1vpItem_waitDeal_senderphone);
			// The tag links this row to its Holder so the else branch can reuse the cached
			// TextViews.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 设置交易码
		holder.vpitem_1vpItem_waitDeal_orderPayCode.setText("我的交易码：" + list.get(position).getPayCode());
		// All fields are rewritten each time because a reused row still holds the previous order's
		// text.
		holder.vpitem_1vpItem_waitDeal_senderMan.setText("送货员：" + list.get(position).getSenderName());
		holder.vpitem_1vpItem_waitDeal_senderphone.setText("联系电话：" + list.get(position).getSenderPhone());
		holder.vpItem_waitDeal_linkMan.setText("店铺：" + list.get(position).getShopName());
		holder.vpItem_waitDeal_orderAccountPaid.setText("总价:" + list.get(position).getAccountPaid() + "元");
		// 设置下单时间
		long das = Long.parseLong(list.get(position).getOrderDate());
		// The order date is parsed as milliseconds since the epoch; a null or non-numeric string
		// throws NumberFormatException from getView.
		Date date = new Date(das);
		// Date's deprecated getters give local-time fields with year minus 1900 and zero-based
		// month, so a timestamp falling on 3 March 2021 at 14:07 local time becomes
		// 2021年3月3日14点7分, without zero padding.
		String time = (date.getYear() + 1900) + "年" + (date.getMonth() + 1) + "月" + date.getDate() + "日"
				+ date.getHours() + "点" + date.getMinutes() + "分";
		time = time.replace(" ", "");
		holder.vpItem_waitDeal_orderDate.setText("下单时间：" + time);

		holder.vpItem_waitDeal_orderNo.setText("订单编号" + list.get(position).getOrderNo());
		// 根据获取的状态来设置订单的状态
		if (list.get(position).getOrderStatus() == 1) {
			// Codes 1, 2 and 3 get orange text; codes 4, 5, 6 and 7 get green text.
			holder.vpItem_waitDeal_orderState.setText("状态：待接单");
			holder.vpItem_waitDeal_orderState.setTextColor(context.getResources().getColor(R.color.orage));
		} else if (list.get(position).getOrderStatus() == 2) {
			holder.vpItem_waitDeal_orderState.setText("状态：待发货");
			holder.vpItem_waitDeal_orderState.setTextColor(context.getResources().getColor(R.color.orage));
		} else if (list.get(position).getOrderStatus() == 3) {
			holder.vpItem_waitDeal_orderState.setText("状态：待收货");
			holder.vpItem_waitDeal_orderState.setTextColor(context.getResources().getColor(R.color.orage));
		} else if (list.get(position).getOrderStatus() == 5) {
			holder.vpItem_waitDeal_orderState.setText("状态：已拒收");
			holder.vpItem_waitDeal_orderState.setTextColor(context.getResources().getColor(R.color.bottom_bar_textColor_green));
		} else if (list.get(position).getOrderStatus() == 6) {
			holder.vpItem_waitDeal_orderState.setText("状态：已取消");
			holder.vpItem_waitDeal_orderState.setTextColor(context.getResources().getColor(R.color.bottom_bar_textColor_green));
		}else if (list.get(position).getOrderStatus() == 4) {
			holder.vpItem_waitDeal_orderState.setText("状态：完成");
			holder.vpItem_waitDeal_orderState.setTextColor(context.getResources().getColor(R.color.bottom_bar_textColor_green));
		}else if (list.get(position).getOrderStatus() == 7) {
			holder.vpItem_waitDeal_orderState.setText("状态：商家拒单");
			holder.vpItem_waitDeal_orderState.setTextColor(context.getResources().getColor(R.color.bottom_bar_textColor_green));
		}
		// Contact number of the order, shown under the same label as the courier phone.
		holder.vpItem_waitDeal_phone.setText("联系电话：" + list.get(position).getContactNum());
		return convertView;
	}

	/**
	 * Per-row cache of the nine TextViews, created once when the row is inflated.
	 */
	class Holder {
		TextView vpitem_1vpItem_waitDeal_orderPayCode;
		TextView vpitem_1vpItem_waitDeal_senderMan;
		TextView vpitem_1vpItem_waitDeal_senderphone;
		TextView vpItem_waitDeal_linkMan;
		TextView vpItem_waitDeal_orderAccountPaid;
		TextView vpItem_waitDeal_orderDate;
		TextView vpItem_waitDeal_orderNo;
		TextView vpItem_waitDeal_orderState;
		TextView vpItem_waitDeal_phone;
	}

}
