/*
 * Backs a ListView of Evaluation entries, one row per element with user name, date and content.
 * getView inflates evaluation_list_adapter_item for a new row and keeps its three TextViews in a
 * Holder tagged on the view. For a recycled row it takes the Holder back from the tag and looks
 * its views up again before filling in the text.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.Evaluation;
import com.melbevia.acaiclient.logUtil.LogUtil;

import java.util.List;

public class EvaluationListAdapter extends BaseAdapter {
    private List<Evaluation> list;
    private Context context;
    public EvaluationListAdapter(List<Evaluation>list,Context context){
        this.list = list;
        this.context = context;
        // Logs the size at construction, so a null list fails here with a NullPointerException
        // rather than later in getCount.
        LogUtil.e("requestResult", " list.size()"+list.size());
    }
    @Override
    public int getCount() {
        // Read on each call, so the count follows the List's current size.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the Evaluation, so code that needs the bean must read it from
        // the list at that position.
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
            arg1 = View.inflate(context, R.layout.evaluation_list_adapter_item, null);
            holder = new Holder();
            holder.evaluationList_item_tv_userName = (TextView) arg1.findViewById(R.id.evaluationList_item_tv_userName);
            holder.evaluationList_item_tv_date = (TextView) arg1.findViewById(R.id.evaluationList_item_tv_date);
            holder.evaluationList_item_tv_content = (TextView) arg1.findViewById(R.id.evaluationList_item_tv_content);
            arg1.setTag(holder);
        }else {
            holder = (Holder) arg1.getTag();
            // Looks the three views up again on the recycled row and stores them in the same
            // Holder, so the holder points at this row's views before any text is set.
            holder.evaluationList_item_tv_userName = (TextView) arg1.findViewById(R.id.evaluationList_item_tv_userName);
            holder.evaluationList_item_tv_date = (TextView) arg1.findViewById(R.id.evaluationList_item_tv_date);
            holder.evaluationList_item_tv_content = (TextView) arg1.findViewById(R.id.evaluationList_item_tv_content);
        }
        // A null field empties its TextView, so a recycled row shows nothing of the earlier item.
        if (list.get(arg0).getUserName()!=null) {
            holder.evaluationList_item_tv_userName.setText(list.get(arg0).getUserName());
        } else {
            holder.evaluationList_item_tv_userName.setText("");
        }
        if (list.get(arg0).getEvaluationDate()!=null) {
        holder.evaluationList_item_tv_date.setText(list.get(arg0).getEvaluationDate());
        } else {
            holder.evaluationList_item_tv_date.setText("");
        }
        if (list.get(arg0).getEvaluationContent()!=null) {
            holder.evaluationList_item_tv_content.setText(list.get(arg0).getEvaluationContent());
        } else {
            holder.evaluationList_item_tv_content.setText("");
        }
        return arg1;
    }
    class Holder{
        /**
         * Cache of the row's views, reached through the row's tag.
         */
        TextView evaluationList_item_tv_userName,evaluationList_item_tv_date,evaluationList_item_tv_content;
    }
}
