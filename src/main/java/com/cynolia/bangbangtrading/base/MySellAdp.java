/*
 * Shows the seller's orders in a list, using one of five row layouts chosen from each order's
 * numeric status string. getItemViewType maps the status to a type code, createViewByMessage
 * inflates the matching layout, and getView caches each row's widgets in a ViewHolder. getView
 * then fills the image, name, price and order number, and wires the buttons that the type's layout
 * has. Each button click goes through StartDetails back into the hosting MySellAty, so the
 * adapter's Context must be that activity. For paid, completed and other rows, SetIsoffline writes
 * the payment label into the row's process strip.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.bangbangtrading.MySellAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.SellProductListEty;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.util.List;

import org.xutils.x;

public class MySellAdp extends BaseAdapter {

    private final Context context;
    private final List<SellProductListEty.OrderListBean> data;
    private final LayoutInflater inflater;
    /**
     * Type codes double as the values returned by getItemViewType, so they must stay within 0 to
     * getViewTypeCount() - 1, that is 0 to 4.
     */
    private final static int SUCCESSTAKE = 0;
    private final static int VERIFYPRICE = 1;
    private final static int PAYMENT = 2;
    private final static int COMPLETEORDER = 3;
    private final static int WAITOTHER = 4;


    public MySellAdp(Context context, List<SellProductListEty.OrderListBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SellProductListEty.OrderListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Computed once per call and used twice: to pick which buttons to look up when the row is
        // built, and to decide which to wire when it is bound.
        int itemViewType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // ListView only hands back a convertView of the same view type, so a recycled row
            // always has the layout, and the holder buttons, that this type expects.
            convertView = createViewByMessage(position);
            holder.Hlayouts = (LinearLayout) convertView.findViewById(R.id.ll_process);
            holder.Hlogo = (ImageView) convertView.findViewById(R.id.img_product);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Htypeprice = (TextView) convertView.findViewById(R.id.tv_type_price);
            holder.Hnum = (TextView) convertView.findViewById(R.id.tv_num);
            if (itemViewType == SUCCESSTAKE) {
                holder.Hfrist = (Button) convertView.findViewById(R.id.bt_first);
                holder.Hnext = (Button) convertView.findViewById(R.id.bt_next);
            } else if (itemViewType == PAYMENT) {
                holder.Hfrist = (Button) convertView.findViewById(R.id.bt_first);

            } else if (itemViewType == COMPLETEORDER) {
                holder.Hfrist = (Button) convertView.findViewById(R.id.bt_first);
            }
            // Runs only when the row is first inflated; the drawable bounds stay on the recycled
            // row, so rebinding does not need to resize again.
            SetIconSzie(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SellProductListEty.OrderListBean orderListBean = getItem(position);
        SellProductListEty.OrderListBean.GoodsInfoBean goods_info = orderListBean.getGoods_info();
        List<String> goods_img = goods_info.getGoods_img();
        // With an empty image list, the recycled row's picture is cleared.
        if (goods_img.size() > 0) {
            x.image().bind(holder.Hlogo, goods_img.get(0));
        } else {
            holder.Hlogo.setImageDrawable(null);
        }
        holder.Htypeprice.setText("售价");
        holder.Hname.setText(goods_info.getGoods_name());
        holder.Hprice.setText(MoneyUtil.formatMoney(orderListBean.getPay_money()));
        holder.Hnum.setText(String.format("订单号: %s", orderListBean.getOrder_num()));
        // SUCCESSTAKE rows wire two buttons, PAYMENT and COMPLETEORDER wire one plus the payment
        // label, WAITOTHER sets only the label, and VERIFYPRICE gets just the common fields above.
        if (itemViewType == SUCCESSTAKE) {
            // A new listener is set on each bind so a recycled button opens the order now at this
            // position, not the one it showed before.
            holder.Hfrist.setOnClickListener(new StartDetails(position));
            holder.Hnext.setOnClickListener(new StartDetails(position));
        } else if (itemViewType == PAYMENT) {
            holder.Hfrist.setOnClickListener(new StartDetails(position));
            String pay_type = orderListBean.getPay_type();
            SetIsoffline(holder, pay_type);
        } else if (itemViewType == COMPLETEORDER) {
            holder.Hfrist.setOnClickListener(new StartDetails(position));
            String pay_type = orderListBean.getPay_type();
            SetIsoffline(holder, pay_type);
        } else if (itemViewType == WAITOTHER) {
            String pay_type = orderListBean.getPay_type();
            SetIsoffline(holder, pay_type);
        }
        return convertView;
    }


    /**
     * Reads the child at index 4 of the process strip, so every layout using this needs at least
     * five children there, with the fifth being a TextView.
     */
    private void SetIsoffline(ViewHolder holder, String pay_type) {
        TextView tv = (TextView) holder.Hlayouts.getChildAt(4);
        if (Isoffline(pay_type)) {
            tv.setText("线下交易");
        } else {
            tv.setText("已支付");
        }
    }

    /**
     * True only for a non-empty pay type that is none of "wx", "ali" or "wallet". For example
     * "cash" gives true ("线下交易"), while null or "" gives false and the row shows "已支付".
     */
    private boolean Isoffline(String pay_type) {
        return !TextUtils.equals("wx", pay_type) && !TextUtils.equals("ali", pay_type)
                && !TextUtils.equals("wallet", pay_type) && !TextUtils.isEmpty(pay_type);
    }

    /**
     * Sizes the top compound drawable of every TextView in the process strip to a 32dp square.
     * setCompoundDrawables is used because it keeps these bounds, and each such TextView needs a
     * top drawable.
     */
    private void SetIconSzie(ViewHolder holder) {
        int size = ScreenSize.dip2px(context, 32);
        View view;
        for (int i = 0; i < holder.Hlayouts.getChildCount(); i++) {
            view = holder.Hlayouts.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Drawable[] drawables = textView.getCompoundDrawables();
                drawables[1].setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    /**
     * Any type outside the four named cases, which is WAITOTHER, falls to the wait-other layout.
     * With a null parent, the root's layout params from XML are not applied until the ListView
     * attaches the view.
     */
    private View createViewByMessage(int position) {
        View view;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case SUCCESSTAKE:
                view = inflater.inflate(R.layout.adp_mysell_successtake_item, null);
                break;
            case VERIFYPRICE:
                view = inflater.inflate(R.layout.adp_mysell_verifyprice_item, null);
                break;
            case PAYMENT:
                view = inflater.inflate(R.layout.adp_mysell_payment_item, null);
                break;
            case COMPLETEORDER:
                view = inflater.inflate(R.layout.adp_mysell_completeorder_item, null);
                break;
            default:
                view = inflater.inflate(R.layout.adp_mysell_waitother_item, null);
                break;

        }

        return view;

    }

    /**
     * Parses the status as an integer: 1, 3, 4 and 5 map to SUCCESSTAKE, VERIFYPRICE, PAYMENT and
     * COMPLETEORDER. Any other number, such as 2 or 6, maps to WAITOTHER, and a non-numeric status
     * throws NumberFormatException.
     */
    @Override
    public int getItemViewType(int position) {
        SellProductListEty.OrderListBean orderListBean = getItem(position);
        int type;
        String status = orderListBean.getStatus();
        switch (Integer.parseInt(status)) {
            case 1:
                type = SUCCESSTAKE;
                break;
            case 3:
                type = VERIFYPRICE;
                break;
            case 4:
                type = PAYMENT;
                break;
            case 5:
                type = COMPLETEORDER;
                break;
            default:
                type = WAITOTHER;
                break;
        }
        return type;
    }

    /**
     * Must equal the number of distinct codes getItemViewType can return, or ListView's recycling
     * breaks.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    class ViewHolder {
        TextView Hname, Hprice, Hnum, Htypeprice, Hnumber;
        ImageView Hlogo;
        LinearLayout Hlayouts;
        Button Hfrist, Hnext;
    }

    /**
     * Holds the position captured at bind time. onClick reads the item at that position from the
     * live list, so after the list changes it sees whatever element is there now.
     */
    public class StartDetails implements View.OnClickListener {

        private final int position;

        public StartDetails(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SellProductListEty.OrderListBean orderListBean = getItem(position);
            String orderid = orderListBean.getId();
            // Throws ClassCastException if the adapter was built with any other Context.
            MySellAty mySellAty = (MySellAty) context;
            mySellAty.StartDetails(position,orderid);
        }
    }


}
