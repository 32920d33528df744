/*
 * Shows notification rows from NotifyBean entries with title, content and a date. getView takes
 * each row's Holder from its tag and turns the bean's date string, read as epoch milliseconds,
 * into year-month-day text.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.NotifyBean;
import com.melbevia.acaiclient.logUtil.LogUtil;

import java.util.Date;
import java.util.List;

public class NotifyAdapter extends BaseAdapter {
    private List<NotifyBean> allList;
    private Context context;

    public NotifyAdapter(List<NotifyBean> allList, Context context) {
        this.allList = allList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Logs the list size on each call.
        LogUtil.i("requestResult", "allList.size():" + allList.size());
        return allList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        Holder holder;
        if (arg1 == null) {
            holder = new Holder();
            arg1 = View.inflate(context, R.layout.notify_item, null);
            holder.notify_title = (TextView) arg1.findViewById(R.id.notify_title);
            holder.notify_content = (TextView) arg1.findViewById(R.id.notify_content);
            holder.notify_date = (TextView) arg1.findViewById(R.id.notify_date);

            arg1.setTag(holder);
        } else {
            holder = (Holder) arg1.getTag();
        }
        holder.notify_title.setText(allList.get(arg0).getTitle());
        holder.notify_content.setText(allList.get(arg0).getContent());
        Date d = null;
        try {
            // The date string is read as milliseconds since the epoch. The deprecated getters give
            // the year minus 1900 and a zero-based month, so both are corrected, and nothing is
            // zero-padded. The int additions are done before the string join because they come
            // first in the expression.
            d = new Date(Long.parseLong(allList.get(arg0).getDate()));
            holder.notify_date.setText(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate());
        } catch (Exception e) {
            d = new Date(System.currentTimeMillis());
            holder.notify_date.setText(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate());
        }

        return arg1;
    }

    class Holder {
        private TextView notify_title, notify_content, notify_date;
    }
}
