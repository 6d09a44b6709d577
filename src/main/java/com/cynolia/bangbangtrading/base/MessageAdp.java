/*
 * Shows messages of a single kind, one row each. Every row carries the same title given by the
 * caller, plus the message text and its time cut to minutes. Rows are recycled through a
 * ViewHolder kept in the view tag. The message list is read in place, so changes to it need
 * notifyDataSetChanged.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.MessageEty;
import com.cynolia.bangbangtrading.utils.DateUtil;

import java.text.ParseException;
import java.util.List;

/**
 * Messages of one kind: the kind's name as the title, the text and the time.
 */
public class MessageAdp extends BaseAdapter {
    private final Context context;
    private final List<MessageEty.MsgListBean> data;
    /**
     * Fixed for the adapter's life; showing another kind needs a new adapter.
     */
    private final String curtype;

    public MessageAdp(Context context, List<MessageEty.MsgListBean> data, String curtype) {
        this.context = context;
        this.data = data;
        this.curtype = curtype;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MessageEty.MsgListBean getItem(int position) {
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
        // Only a fresh row is inflated and has its three views looked up; a recycled row brings
        // its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_message_item, null);
            holder.Htitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.Hdate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.Hcontent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageEty.MsgListBean item = getItem(position);
        // The same title on every row; the message itself supplies only the text and the time.
        holder.Htitle.setText(curtype);
        holder.Hcontent.setText(item.getText());
        // Parses the creation time and reprints it as "yyyy-MM-dd HH:mm"; if parsing throws
        // ParseException, the raw string is shown unchanged.
        try {
            holder.Hdate.setText(DateUtil.dateToString(DateUtil.parseStringToDate(item.getCreat_time()), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            holder.Hdate.setText(item.getCreat_time());
        }
        return convertView;
    }

    class ViewHolder {
        TextView Htitle;
        TextView Hdate;
        TextView Hcontent;
    }
}
