/*
 * Binds wallet money records to list rows, showing the notes, the amount, a reformatted timestamp
 * and a one-character mark set by the record's status. getView reuses rows through a ViewHolder
 * stored in the view tag. It refills the name, mark and amount on every bind; the date is refilled
 * only when its string parses.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.WalletEty;
import com.cynolia.bangbangtrading.utils.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class WalletAdp extends BaseAdapter {
    private final Context context;
    private final List<WalletEty.MoneyListBean> data;

    public WalletAdp(Context context, List<WalletEty.MoneyListBean> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WalletEty.MoneyListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context,R.layout.adp_wallet_item,null);
            holder.Hname= (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hinstr= (TextView) convertView.findViewById(R.id.tv_instr);
            holder.Hdate= (TextView) convertView.findViewById(R.id.tv_date);
            holder.Hlogo= (TextView) convertView.findViewById(R.id.tv_logo);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        WalletEty.MoneyListBean item = getItem(position);
        holder.Hname.setText(item.getNotes());
        // Status "0" shows the deduct mark. Any other value, including null (for which
        // TextUtils.equals returns false), shows the return mark.
        if (TextUtils.equals("0",item.getStatus())){
            holder.Hlogo.setText("扣");
        }else {
            holder.Hlogo.setText("返");

        }
        try {
            // The raw time string is parsed and then written back in year-month-day hour:minute
            // form.
            Date date = DateUtil.parseStringToDate(item.getCreat_time());
            holder.Hdate.setText(DateUtil.dateToString(date, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The amount is shown exactly as it arrives, with no money formatting applied.
        holder.Hinstr.setText(item.getMoney());

        return convertView;
    }
    class ViewHolder{
        TextView Hname;
        TextView Hinstr;
        TextView Hdate;
        TextView Hlogo;
    }
}
