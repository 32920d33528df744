/*
 * Feeds a ListView with one row per AddressBean, showing province, city, district and a labelled
 * detail line. getCount sizes the list from the backing List. getView inflates address_item once
 * for each new row, caches its four TextViews in a Holder kept as the view's tag, and fills them
 * from the bean at that position.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied, so later changes to this List show only after the adapter is
     * told its data changed.
     */
    private List<AddressBean> list;
    private Context context;
    public AddressAdapter(List<AddressBean> list,Context context){
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, boxed, not the AddressBean at that position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        Holder  holder = null;
         if (arg1 == null) {
             arg1 = View.inflate(context, R.layout.address_item, null);
             holder = new Holder();
             holder.addressItem_city = (TextView) arg1.findViewById(R.id.addressItem_city);
             holder.addressItem_detail = (TextView) arg1.findViewById(R.id.addressItem_detail);
             holder.addressItem_district = (TextView) arg1.findViewById(R.id.addressItem_district);
             holder.addressItem_province = (TextView) arg1.findViewById(R.id.addressItem_province);
             arg1.setTag(holder);
         }else {
             holder = (Holder) arg1.getTag();
         }
        // Recycled rows also reach here, so each of the four fields is set on every call to
        // overwrite the previous item's text.
        holder.addressItem_city.setText(list.get(arg0).getCity());
        holder.addressItem_detail.setText("详细地址："+list.get(arg0).getDetail());
        holder.addressItem_district.setText(list.get(arg0).getDistrict());
        holder.addressItem_province.setText(list.get(arg0).getProvince());
        return arg1;
    }
     class Holder{
         TextView addressItem_province,addressItem_city,addressItem_district,addressItem_detail;
     }
}
