/*
 * Supplies a fixed two-entry list (商品, 商店) to a Spinner, inflating spinner_item for each row and
 * showing the label at that index.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbevia.acaiclient.R;

/**
 * Spinner的适配器，选项为商品和商店
 */
public class SpinnerAdapter extends BaseAdapter {
	private Context con;
	/**
	 * Both the item count and the labels come from this array, so adding a label adds a row.
	 */
	private String[] arr = { "商品", "商店" };

	public SpinnerAdapter(Context con) {
		super();
		this.con = con;
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		// Every position yields null here and id 0 below, so callers must use the selected index
		// to tell the choices apart.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder = null;
		if (convertView == null) {
			view = View.inflate(con, R.layout.spinner_item, null);
			holder = new Holder();
			holder.spinnerItem_tv = (TextView) view
					.findViewById(R.id.spinnerItem_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}
		holder.spinnerItem_tv.setText(arr[position]);
		return view;
	}

	class Holder {
		TextView spinnerItem_tv;
	}

}
