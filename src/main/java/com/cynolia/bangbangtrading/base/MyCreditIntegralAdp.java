/*
 * Lists credit-point records. Each row shows a description, a point amount, a one-character badge
 * telling deduction from return by the record's type, and the creation time reformatted as
 * "yyyy-MM-dd HH:mm". Rows share one layout and a ViewHolder that caches its four text views.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.CreditIntegralEty;
import com.cynolia.bangbangtrading.utils.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class MyCreditIntegralAdp extends BaseAdapter {

    private final Context                                    context;
    private final List<CreditIntegralEty.PointsListsBean> data;

    public MyCreditIntegralAdp(Context mContext, List<CreditIntegralEty.PointsListsBean> baseEvList) {
        this.context = mContext;
        this.data = baseEvList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CreditIntegralEty.PointsListsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_mycreditintegral_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hinstr = (TextView) convertView.findViewById(R.id.tv_instr);
            holder.Hdate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.Hlogo = (TextView) convertView.findViewById(R.id.tv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CreditIntegralEty.PointsListsBean myBalanceEty = getItem(position);
        holder.Hname.setText(myBalanceEty.getDecrition());
        // Only a type of exactly "0" marks a deduction (扣). Every other value, including null,
        // shows the return badge (返). The points text is the same in both branches.
        if (TextUtils.equals("0", myBalanceEty.getTypes())) {
            holder.Hlogo.setText("扣");
            holder.Hinstr.setText(String.format("%s", myBalanceEty.getPoints()));
        } else {
            holder.Hinstr.setText(String.format("%s", myBalanceEty.getPoints()));
            holder.Hlogo.setText("返");
        }
        // If the creation time does not parse, the trace is printed and Hdate shows it as it came.
        try {
            Date date = DateUtil.parseStringToDate(myBalanceEty.getCreat_time());
            // DateUtil parses the stored string and then formats it down to minutes, dropping any
            // seconds.
            holder.Hdate.setText(DateUtil.dateToString(date, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.Hdate.setText(myBalanceEty.getCreat_time());
        }
        return convertView;
    }

    class ViewHolder {
        TextView Hinstr;
        TextView Hdate;
        TextView Hname;
        TextView Hlogo;
    }
}
