/*
 * Lets the user pick a price range: either one of five fixed rows (unlimited, 0 to 2000, 2000 to
 * 4000, 4000 to 6000, 6000 to 8000) or a custom start and end typed into two fields. The current
 * range arrives through newInstance's Bundle and is read in onViewCreated. That method fills the
 * paired icon and text lists, then calls SetCurPosition to highlight the matching row or fill the
 * fields. A tap on a row, or a valid custom range, goes to the listener's BackPrice and closes the
 * dialog; the host keeps the returned values and passes them back the next time.
 */
package com.cynolia.bangbangtrading.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择价格区间的弹窗
 */

public class PriceDialog extends DialogFragment implements View.OnClickListener {

    //接口回调
    private PriceDialogListener pricelistener;

    /**
     * sl_list and tv_list are parallel lists: index 0 is the unlimited row and indexes 1 to 4 are
     * the fixed ranges in order. SetPosition reads both with the same index, so they must keep the
     * same length and order.
     */
    private List<ImageView> sl_list = new ArrayList<>();  //初始化选中集合
    private List<TextView> tv_list = new ArrayList<>();  //初始化价格集合
    private EditText edt_stratprice;
    private EditText edt_endprice;

    //传递标识，当前选中的是哪一个
    public static final PriceDialog newInstance(int curstartprice,int curendprice,boolean iscustom) {
        // Pass exactly what BackPrice last returned. For fixed rows only curendprice decides which
        // row is highlighted; for custom ranges both values refill the fields.
        PriceDialog adf = new PriceDialog();
        Bundle bundle = new Bundle(3);
        bundle.putInt("curstartprice",curstartprice);
        bundle.putInt("curendprice",curendprice);
        bundle.putBoolean("iscustom",iscustom);
        adf.setArguments(bundle);
        return adf;
    }

    //设置接口
    public void Setistener(PriceDialogListener pricelistener){
        this.pricelistener = pricelistener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        Window dialogWindow = getDialog().getWindow();

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With top gravity, lp.y is measured down from the top edge. The dialog therefore sits
        // below the top by the value ScreenSize.dip2px gives for 80, centred horizontally.
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.y = ScreenSize.dip2px(getContext(),80);
        lp.x = 0;
        dialogWindow.setAttributes(lp);
        return inflater.inflate(R.layout.dialog_price, container, false);
    }

    /**
     * A back stack entry lets Back pop the dialog. commitAllowingStateLoss allows it to open even
     * after the host has saved its state.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag).addToBackStack(null);
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ll_unlimited).setOnClickListener(this);
        view.findViewById(R.id.ll_one).setOnClickListener(this);
        view.findViewById(R.id.ll_two).setOnClickListener(this);
        view.findViewById(R.id.ll_three).setOnClickListener(this);
        view.findViewById(R.id.ll_four).setOnClickListener(this);
        view.findViewById(R.id.btn_complete).setOnClickListener(this);

        edt_stratprice = (EditText)view.findViewById(R.id.edt_stratprice);
        edt_endprice = (EditText)view.findViewById(R.id.edt_endprice);

        ImageView img_unlimited = (ImageView)view.findViewById(R.id.img_unlimited);
        ImageView img_one = (ImageView)view.findViewById(R.id.img_one);
        ImageView img_two = (ImageView)view.findViewById(R.id.img_two);
        ImageView img_three = (ImageView)view.findViewById(R.id.img_three);
        ImageView img_four = (ImageView)view.findViewById(R.id.img_four);

        TextView tv_unlimited = (TextView)view.findViewById(R.id.tv_unlimited);
        TextView tv_one = (TextView)view.findViewById(R.id.tv_one);
        TextView tv_two = (TextView)view.findViewById(R.id.tv_two);
        TextView tv_three = (TextView)view.findViewById(R.id.tv_three);
        TextView tv_four = (TextView)view.findViewById(R.id.tv_four);


        sl_list.add(img_unlimited);
        sl_list.add(img_one);
        sl_list.add(img_two);
        sl_list.add(img_three);
        sl_list.add(img_four);

        tv_list.add(tv_unlimited);
        tv_list.add(tv_one);
        tv_list.add(tv_two);
        tv_list.add(tv_three);
        tv_list.add(tv_four);

        // Missing keys default to 0, 0 and false, which SetCurPosition treats as the unlimited
        // row.
        int curstartprice = getArguments().getInt("curstartprice",0);
        int curendprice = getArguments().getInt("curendprice",0);
        boolean iscustom = getArguments().getBoolean("iscustom",false);

        SetCurPosition(curstartprice,curendprice,iscustom);
    }


    //点击事件
    @Override
    public void onClick(View v) {
        // The listener isn't kept with the state: a dialog that the system restored (after a
        // rotation, say) has none, and only closes; the screen's button opens it again.
        if (pricelistener == null) {
            dismiss();
            return;
        }
        switch (v.getId()){
            case R.id.ll_unlimited:
                // Unlimited is reported as 0 to 0, the same pair that SetCurPosition maps back to
                // row 0.
                pricelistener.BackPrice(0,0,false);
                getDialog().dismiss();
                break;
            case R.id.ll_one:
                pricelistener.BackPrice(0,2000,false);
                getDialog().dismiss();
                break;
            case R.id.ll_two:
                pricelistener.BackPrice(2000,4000,false);
                getDialog().dismiss();
                break;
            case R.id.ll_three:
                pricelistener.BackPrice(4000,6000,false);
                getDialog().dismiss();
                break;
            case R.id.ll_four:
                pricelistener.BackPrice(6000,8000,false);
                getDialog().dismiss();
                break;
            case R.id.btn_complete:
                //完成
                String str_startprice = edt_stratprice.getText().toString().trim();
                String str_endprice = edt_endprice.getText().toString().trim();

                // Leading zeros are stripped, so "0500" becomes "500". An all-zero entry such as
                // "0" becomes empty and is rejected below, so a custom range cannot start at 0.
                String start = str_startprice.replaceAll("^(0+)", "");
                String end = str_endprice.replaceAll("^(0+)", "");

                // Both fields must be non-empty and the end must be strictly greater than the
                // start. For example, 500 to 2000 is accepted and reported as BackPrice(500, 2000,
                // true), while 2000 to 2000 or 3000 to 500 only shows the message and leaves the
                // dialog open.
                if(TextUtils.isEmpty(start)||TextUtils.isEmpty(end)){
                   T.show(getContext(),"请输入正确的区间价格",Toast.LENGTH_LONG);
                }else if(Integer.parseInt(end)<=Integer.parseInt(start)){
                    T.show(getContext(),"请输入正确的区间价格",Toast.LENGTH_LONG);
                }else {
                    int startprice = Integer.parseInt(start);
                    int endprice = Integer.parseInt(end);
                    pricelistener.BackPrice(startprice,endprice,true);
                    getDialog().dismiss();
                }
                break;
            default:break;
        }
    }


    /**
     * 接口回调价格
     */
    public interface PriceDialogListener{
        void BackPrice(int startprice,int endprice,boolean iscustom);
    }

    //设置当前选中位置
    private void SetCurPosition(int curstartprice,int curendprice,boolean custom){
        // A custom range fills both fields and passes -1, so no row index matches and every row is
        // shown as unselected.
        if(custom){
            edt_stratprice.setText(String.valueOf(curstartprice));
            edt_endprice.setText(String.valueOf(curendprice));
            SetPosition(-1);
        }else {
            // An end price other than 0, 2000, 4000, 6000 or 8000 matches no branch, so no row is
            // touched and the layout's own styling stays.
            if(curendprice==0){
                //第一个：不限
                SetPosition(0);
            }else if(curendprice==2000){
                SetPosition(1);
            }else if(curendprice==4000){
                SetPosition(2);
            }else if(curendprice==6000){
                SetPosition(3);
            }else if(curendprice==8000){
                SetPosition(4);
            }
        }
    }

    /**
     * 设置选中位置
     */
    private void SetPosition(int position) {
        Log.e("当前的位置", String.valueOf(position));
        Log.e("大小", String.valueOf(sl_list.size()));
        // When position is 0 to 4, exactly one row gets the orange text and a visible icon. All
        // other rows get grey text and an icon set to GONE.
        for(int i=0;i<sl_list.size();i++){
            ImageView imageView = sl_list.get(i);
            TextView textView = tv_list.get(i);

            if (position == i) {
                //将点击的选中
                textView.setTextColor(Color.parseColor("#FF791B"));
                imageView.setVisibility(View.VISIBLE);
            } else {
                //将其他设置为未点击
                textView.setTextColor(Color.parseColor("#323232"));
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
