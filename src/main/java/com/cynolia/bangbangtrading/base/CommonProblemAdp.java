/*
 * Shows each question and its answer as one row, with "问：" before the question and "答：" before the
 * answer. Rows are recycled through a ViewHolder stored in the view tag. The caller's list is read
 * in place, so changes to it need notifyDataSetChanged.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.CommonProblemEty;

import java.util.List;

/**
 * Questions with their answers.
 */
public class CommonProblemAdp extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference; getCount and getItem read it on each call.
     */
    private final List<CommonProblemEty.AskAnswerListBean> data;

    public CommonProblemAdp(Context context, List<CommonProblemEty.AskAnswerListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CommonProblemEty.AskAnswerListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated; a recycled row returns its holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_commonproblem_item, null);
            holder.Hask = (TextView) convertView.findViewById(R.id.tv_ask);
            holder.Hanswer = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonProblemEty.AskAnswerListBean item = getItem(position);
        // String.format prints a null ask or answer as the text "null".
        holder.Hask.setText(String.format("问：%s", item.getAsk()));
        holder.Hanswer.setText(String.format("答：%s", item.getAnswer()));
        return convertView;
    }

    class ViewHolder {
        TextView Hask;
        TextView Hanswer;
    }
}
