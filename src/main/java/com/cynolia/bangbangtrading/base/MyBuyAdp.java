/*
 * Shows the user's purchase orders in a ListView, giving each row one of five layouts according to
 * the order's numeric status. getItemViewType maps the status to a type constant. getView asks
 * createViewByMessage to inflate the matching layout, caches the row's views in a ViewHolder, and
 * then binds image, name, price, order number and a payment label. On the first three types the
 * button opens order details: StartDetails hands the row position and order id back to the hosting
 * MyBuyAty, so the adapter must be built with that activity as its context.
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

import com.cynolia.bangbangtrading.MyBuyAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.BuyProductListEty;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.util.List;

import org.xutils.x;

public class MyBuyAdp extends BaseAdapter {

    /**
     * View-type ids returned by getItemViewType. They must stay 0 to 4 so that each is below
     * getViewTypeCount, which is what ListView requires to recycle rows by type.
     */
    private static final int SUCCESSTAKE = 0;
    private static final int VERIFYPRICE = 1;
    private static final int PAYMENT = 2;
    private static final int COMPLETEORDER = 3;
    private static final int WAITOTHER = 4;
    private final Context context;
    private final List<BuyProductListEty.UserBuyListBean> data;
    private final LayoutInflater inflater;

    public MyBuyAdp(Context mContext, List<BuyProductListEty.UserBuyListBean> baseEvList) {
        this.context = mContext;
        this.data = baseEvList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BuyProductListEty.UserBuyListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The type is computed once here and reused for both the lookup step and the binding step
        // below.
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // ListView only passes back a convertView of the same view type, so a recycled row's
            // holder always matches its layout.
            convertView = createViewByMessage(position);
            holder.Hlayouts = (LinearLayout) convertView.findViewById(R.id.ll_process);
            holder.Hlogo = (ImageView) convertView.findViewById(R.id.img_product);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Htypeprice = (TextView) convertView.findViewById(R.id.tv_type_price);
            holder.Hnum = (TextView) convertView.findViewById(R.id.tv_num);

            // The total-price view is only looked up on non-WAITOTHER layouts. The same test
            // guards the binding below, so Hallprice is never touched when it was left null.
            if (getItemViewType(position) != WAITOTHER) {
                holder.Hallprice = (TextView) convertView.findViewById(R.id.tv_allprice);
            }

            // Only SUCCESSTAKE, VERIFYPRICE and COMPLETEORDER rows get a button. PAYMENT and
            // WAITOTHER holders keep Hbt null, and the binding only uses it for those same three
            // types.
            if (type == SUCCESSTAKE) {
                holder.Hbt = (Button) convertView.findViewById(R.id.bt_first);
            } else if (type == VERIFYPRICE) {
                holder.Hbt = (Button) convertView.findViewById(R.id.bt_first);
            } else if (type == COMPLETEORDER) {
                holder.Hbt = (Button) convertView.findViewById(R.id.bt_first);
            }
            // Icon bounds are set once, when the row is inflated, not on every bind.
            SetIconSzie(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyProductListEty.UserBuyListBean myBuyDetailsEty = getItem(position);
        List<String> goods_img = myBuyDetailsEty.getGoods_img();
        // Only the first image is loaded through xUtils. With an empty list no bind happens, so
        // Hlogo keeps whatever it already shows.
        if (goods_img.size() > 0)
            x.image().bind(holder.Hlogo, goods_img.get(0));
        holder.Hname.setText(myBuyDetailsEty.getGoods_name());
        holder.Hprice.setText(MoneyUtil.formatMoney(myBuyDetailsEty.getPay_money()));
        holder.Htypeprice.setText("起拍");
        holder.Hnum.setText(String.format("订单号: %s", myBuyDetailsEty.getOrder_num()));

        if (getItemViewType(position) != WAITOTHER) {
            holder.Hallprice.setText(String.format("￥%s", MoneyUtil.formatMoney(myBuyDetailsEty.getPay_money())));
        }
        // A new StartDetails carrying the current position is attached on every bind. This makes a
        // recycled button open the row it now shows.
        if (type == SUCCESSTAKE) {
            holder.Hbt.setOnClickListener(new StartDetails(position));
        } else if (type == VERIFYPRICE) {
            holder.Hbt.setOnClickListener(new StartDetails(position));
        } else if (type == COMPLETEORDER) {
            holder.Hbt.setOnClickListener(new StartDetails(position));
            // Completed, payment and all other statuses show the payment-method label in the
            // process strip.
            String pay_type = myBuyDetailsEty.getPay_type();
            SetIsoffline(holder, pay_type);
        } else if (type == PAYMENT) {
            String pay_type = myBuyDetailsEty.getPay_type();
            SetIsoffline(holder, pay_type);
        } else {
            String pay_type = myBuyDetailsEty.getPay_type();
            SetIsoffline(holder, pay_type);
        }
        return convertView;
    }

    /**
     * Writes into the fifth child (index 4) of the ll_process layout. The layout must have at
     * least five children, or getChildAt returns null.
     */
    private void SetIsoffline(ViewHolder holder,String pay_type) {
        TextView tv = (TextView) holder.Hlayouts.getChildAt(4);
        if (Isoffline(pay_type)) {
            tv.setText("线下交易");
        } else {
            tv.setText("已支付");
        }
    }

    /**
     * True only for a non-empty pay type that is none of "wx", "ali" or "wallet". For example,
     * "cash" gives true and the label reads 线下交易, while "wx", "" and null all give false and the
     * label reads 已支付.
     */
    private boolean Isoffline(String pay_type) {
        return !TextUtils.equals("wx", pay_type) && !TextUtils.equals("ali", pay_type) && !TextUtils.equals("wallet", pay_type) && !TextUtils.isEmpty(pay_type);
    }

    /**
     * Resizes the top compound drawable of every TextView in ll_process to a 32dp square.
     * setCompoundDrawables uses the drawables' own bounds, so the bounds are set first.
     * getCompoundDrawables returns left, top, right, bottom, so index 1 is the top one.
     */
    private void SetIconSzie(ViewHolder holder) {
        int iconwidth = ScreenSize.dip2px(context, 32);
        for (int i = 0; i < holder.Hlayouts.getChildCount(); i++) {
            View childAt = holder.Hlayouts.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                Drawable[] topdrawable = textView.getCompoundDrawables();
                topdrawable[1].setBounds(0, 0, iconwidth, iconwidth);
                textView.setCompoundDrawables(topdrawable[0], topdrawable[1], topdrawable[2], topdrawable[3]);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Five types, one per constant. This count must exceed every value getItemViewType can
        // return.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        BuyProductListEty.UserBuyListBean pastBuyEty = getItem(position);
        // The status string is parsed as an int, so a null or non-numeric status throws
        // NumberFormatException. Statuses 1, 3, 4 and 5 get their own layouts; anything else, for
        // example 2, falls to WAITOTHER.
        switch (Integer.parseInt(pastBuyEty.getStatus())) {
            case 1:
                return SUCCESSTAKE;
            case 3:
                return VERIFYPRICE;
            case 4:
                return PAYMENT;
            case 5:
                return COMPLETEORDER;
            default:
                return WAITOTHER;
        }
    }

    /**
     * Inflates the layout for the row's type with no parent. Every case returns a view, with the
     * default covering WAITOTHER.
     */
    private View createViewByMessage(int position) {

        int type = getItemViewType(position);
        View view = null;
        switch (type) {
            case SUCCESSTAKE:
                view = inflater.inflate(R.layout.adp_mybuy_successtake_item, null);
                break;
            case VERIFYPRICE:
                view = inflater.inflate(R.layout.adp_mybuy_verifyprice_item, null);
                break;
            case PAYMENT:
                view = inflater.inflate(R.layout.adp_mybuy_payment_item, null);

                break;
            case COMPLETEORDER:
                view = inflater.inflate(R.layout.adp_mybuy_completeorder_item, null);
                break;
            default:
                view = inflater.inflate(R.layout.adp_mybuy_waitother_item, null);
                break;
        }
        return view;
    }

    /**
     * 跳转到详情
     */
    public class StartDetails implements View.OnClickListener {

        /**
         * The row index captured when the listener was attached. The item is looked up again only
         * when the user clicks.
         */
        private final int position;

        public StartDetails(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the item at click time and passes its id with the position to
            // MyBuyAty.StartDetails. The cast throws ClassCastException if the adapter's context
            // is any other class.
            BuyProductListEty.UserBuyListBean pastBuyEty = getItem(position);
            String orderid = pastBuyEty.getId();
            MyBuyAty mycontext = (MyBuyAty) context;
            mycontext.StartDetails(position, orderid);
        }
    }

    /**
     * Caches the views found with findViewById so recycled rows skip the lookup. Fields a layout
     * lacks stay null.
     */
    class ViewHolder {
        TextView     Hnumber;
        ImageView    Hlogo;
        TextView     Hallprice;
        Button       Hbt;
        TextView     Hname;
        TextView     Htypeprice;
        TextView     Hprice;
        TextView     Hnum;
        LinearLayout Hlayouts;
    }
}
