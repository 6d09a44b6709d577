/*
 * Shows the details of a product that is still being auctioned, from a ProductEty passed in the
 * fragment arguments under "PRODUCT". onViewCreated binds the views and listeners, and initdata
 * fills in the text, image lists, message list and top bidder. Scrolling fades the header in
 * through onScrollChanged and SetTransparency, and layout changes detect the soft keyboard so the
 * message bar opens or closes. Posting a message or a bid goes through xUtils POST requests. On
 * success, and after login or margin payment returns data, the host ProductDetailsAty is asked to
 * reload through RefreshAty.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.AllAuctionrecordAty;
import com.cynolia.bangbangtrading.LoginAty;
import com.cynolia.bangbangtrading.MarginPayAty;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.PictureShowAty;
import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.WebAty;
import com.cynolia.bangbangtrading.base.LeaveAdp;
import com.cynolia.bangbangtrading.base.ProductImgAdp;
import com.cynolia.bangbangtrading.dialog.OfferDialog;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.LeaveEty;
import com.cynolia.bangbangtrading.entity.ProductEty;
import com.cynolia.bangbangtrading.utils.DateUtil;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;
import com.cynolia.bangbangtrading.views.MyScrollView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件描述：拍卖中的商品详情
 */

public class UnderwayProduct extends Fragment implements MyScrollView.ScrollViewListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnLayoutChangeListener, OfferDialog.OfferMenuDialogListener {

    /**
     * Request code for MarginPayAty, launched when the product has no offer_id yet; handled in
     * onActivityResult.
     */
    private static final int JOIN = 200;//去报名
    /**
     * Request code for LoginAty, used by every action that needs a user_id; handled in
     * onActivityResult.
     */
    private static final int LOGIN = 201;//登录

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewFragment = inflater.inflate(R.layout.fragment_underwayproduct, container, false);
        return viewFragment;
    }

    /**
     * The product shown; set once in onViewCreated and read by almost every method, so the
     * arguments must hold a "PRODUCT" parcelable.
     */
    private ProductEty productEty;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null and carry "PRODUCT", otherwise the later productEty
        // calls fail on null.
        productEty = getArguments().getParcelable("PRODUCT");
        v_line = view.findViewById(R.id.v_line);
        img_top = (ImageView) view.findViewById(R.id.img_top);
        img_back_top = (ImageView) view.findViewById(R.id.img_back_top);
        img_instr_top = (ImageView) view.findViewById(R.id.img_instr_top);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_instr = (ImageView) view.findViewById(R.id.img_instr);
        rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_dateinterval = (TextView) view.findViewById(R.id.tv_dateinterval);
        tv_sale_time = (TextView) view.findViewById(R.id.tv_sale_time);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_decrition = (TextView) view.findViewById(R.id.tv_decrition);
        tv_leave_count = (TextView) view.findViewById(R.id.tv_leave_count);
        tv_show_num = (TextView) view.findViewById(R.id.tv_show_num);
        tv_margin = (TextView) view.findViewById(R.id.tv_margin);
        tv_offer_num = (TextView) view.findViewById(R.id.tv_offer_num);
        tv_offer_name = (TextView) view.findViewById(R.id.tv_offer_name);
        tv_offer_price = (TextView) view.findViewById(R.id.tv_offer_price);
        tv_enroll_num = (TextView) view.findViewById(R.id.tv_enroll_num);
        lv_leave = (MyListView) view.findViewById(R.id.lv_leave);
        lv_details = (MyListView) view.findViewById(R.id.lv_details);
        ll_leave_group = (LinearLayout) view.findViewById(R.id.ll_leave_group);
        linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        ll_offer_group = (LinearLayout) view.findViewById(R.id.ll_offer_group);
        edt_leave = (EditText) view.findViewById(R.id.edt_leave);
        v_head = view.findViewById(R.id.v_head);
        // The header spacer is shown only from API 19 (KitKat) upward and removed below it, so the
        // header layout differs by platform level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_head.setVisibility(View.VISIBLE);
        } else {
            v_head.setVisibility(View.GONE);
        }

        lv_details.setOnItemClickListener(this);
        myscrollview = (MyScrollView) view.findViewById(R.id.myscrollview);
        myscrollview.setScrollViewListener(this);
        view.findViewById(R.id.rl_back_top).setOnClickListener(this);
        view.findViewById(R.id.rl_black_instr).setOnClickListener(this);
        view.findViewById(R.id.rl_white_instr).setOnClickListener(this);
        view.findViewById(R.id.tv_all_auction).setOnClickListener(this);
        btn_puy = (Button) view.findViewById(R.id.btn_puy);
        btn_puy.setOnClickListener(this);
        view.findViewById(R.id.rl_back).setOnClickListener(this);
        view.findViewById(R.id.ll_leave).setOnClickListener(this);
        view.findViewById(R.id.btn_leave).setOnClickListener(this);
        img_top.setOnClickListener(this);
        // Only the first goods image goes into the square header image; with an empty list the
        // header keeps its default content.
        if (productEty.getGoods_info().getGoods_img().size() > 0) {
            String s = productEty.getGoods_info().getGoods_img().get(0);
            x.image().bind(img_top, s);
        }
        // initdata runs after every view field above is assigned, because it writes into all of
        // them.
        initdata();
    }

    private void initdata() {
        final ProductEty.GoodsInfoBean goods_info = productEty.getGoods_info();
        tv_name.setText(goods_info.getGoods_name());
        // The price is passed through MoneyUtil.formatMoney and prefixed with the yuan sign.
        tv_price.setText(String.format("￥%s", MoneyUtil.formatMoney(goods_info.getGoods_price())));
        tv_decrition.setText(goods_info.getDecrition());
        tv_address.setText(String.format("宝贝位置:%s", goods_info.getAddress()));
        ProductImgAdp productImgAdp = new ProductImgAdp(getContext(), goods_info.getGoods_img());
        lv_details.setAdapter(productImgAdp);
        tv_leave_count.setText(String.format("留言(%s)", productEty.getMasage_list().size()));
        tv_margin.setText(String.format("保证金\t%s", goods_info.getCash_money()));
        tv_show_num.setText(String.format("围观%s次", goods_info.getShow_num()));
        // An empty offer_id selects the "register to bid" label, and onClick then routes btn_puy
        // to margin payment. A non-empty offer_id selects the "bid" label and opens the offer
        // dialog.
        if (TextUtils.isEmpty(productEty.getOffer_id())) {
            btn_puy.setText("报名竞拍");
        } else {
            btn_puy.setText("出价");
        }
        tv_enroll_num.setText(String.format("报名%s人", productEty.getOffer_num()));

        // Starts with the top-state icons almost opaque (250) and the solid header invisible (0),
        // which matches what onScrollChanged sets for a scroll position of 0 to 0.
        SetTransparency(250, 0);
        SetImgTopSzie();
        SetLeaveList();
        // Must run before the first keyboard layout change, because onLayoutChange compares
        // against softKeyboardHeight, which stays 0 until this sets it.
        GetWindowHight();
        SetBidderList();
        String sale_time = goods_info.getSale_time();
        try {
            // If sale_time cannot be parsed, the exception is only printed, and both tv_sale_time
            // and tv_dateinterval keep their layout text.
            Date date = DateUtil.parseStringToDate(sale_time);
            tv_sale_time.setText(DateUtil.dateToString(date, "MM月dd日 HH:mm"));
            tv_dateinterval.setText(goods_info.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the offer count and the first entry of offer_list as the leading bidder, or hides the
     * bidder row when the list is empty.
     */
    private void SetBidderList() {
        tv_offer_num.setText(String.format("竞拍记录(%s)", productEty.getOffer_list().size()));

        if (productEty.getOffer_list().size() > 0) {
            ProductEty.OfferListBean offerListBean = productEty.getOffer_list().get(0);
            ProductEty.OfferListBean.UserInfoBean user_info = offerListBean.getUser_info();
            // With no nick name, the user_name is masked to its first 3 and last 4 of 11
            // characters, e.g. "13812345678" becomes "138****5678". This needs a user_name at
            // least 11 characters long, or substring throws. With a nick name present, only
            // asterisks are shown.
            if (TextUtils.isEmpty(user_info.getNick_name())) {
                String user_name = user_info.getUser_name();
                String mobile = user_name.substring(0, 3) + "****" + user_name.substring(7, 11);
                tv_offer_name.setText(mobile);
            } else {
                tv_offer_name.setText("******");
            }
            tv_offer_price.setText(String.format("%s元", offerListBean.getPay_money()));
        } else {
            ll_offer_group.setVisibility(View.GONE);
        }


    }

    /**
     * Derives the keyboard threshold used by onLayoutChange and registers this fragment as the
     * layout listener on linearlayout.
     */
    private void GetWindowHight() {
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example, a 1920 px tall display gives a threshold of 640 px, and only a bottom-edge
        // shift larger than that counts as the keyboard moving.
        softKeyboardHeight = screenHeight / 3; //弹起高度为屏幕高度的1/3

        linearlayout.addOnLayoutChangeListener(this);
    }

    private void SetLeaveList() {
        LeaveAdp leaveAdp = new LeaveAdp(getContext(), productEty.getMasage_list());
        lv_leave.setAdapter(leaveAdp);
    }

    /**
     * Sizes the header image to a square as wide as the screen, e.g. 1080 x 1080 on a 1080 px wide
     * display.
     */
    private void SetImgTopSzie() {
        int widthsize = ScreenSize.getwidthsize(getContext());
        ViewGroup.LayoutParams layoutParams = img_top.getLayoutParams();
        layoutParams.width = widthsize;
        layoutParams.height = widthsize;
        img_top.setLayoutParams(layoutParams);
    }

    private MyScrollView myscrollview;
    private ImageView img_top, img_back, img_instr, img_back_top, img_instr_top;
    private RelativeLayout rl_head;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_dateinterval;
    private TextView tv_sale_time;
    private TextView tv_address;
    private TextView tv_decrition;
    private TextView tv_leave_count;
    private TextView tv_show_num;
    private TextView tv_margin;
    private TextView tv_offer_name;
    private TextView tv_offer_price;
    private TextView tv_enroll_num;

    private MyListView lv_leave;
    private MyListView lv_details;
    private Button btn_puy;
    private TextView tv_offer_num;

    private LinearLayout ll_offer_group;
    private LinearLayout linearlayout;
    private LinearLayout ll_leave_group;
    private View v_head;

    /**
     * Maps the scroll offset y to two alpha values. "top" fades the floating back and info icons
     * out over the first 250 px. "nottop" fades the solid header, its icons and the title in from
     * y = 200 to y = 450. Past 450 the divider line appears and the header is fully opaque.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        if (y < 0) {
            SetTransparency(250, 0);
            v_line.setVisibility(View.GONE);
        } else if (y <= 200) {
            // Example: y = 100 gives the top icons alpha 150 while the header stays at 0.
            SetTransparency(250 - y, 0);
            v_line.setVisibility(View.GONE);
        } else if (y > 200 && y <= 450) {
            // Example: y = 230 gives s = 30 and top alpha 20, so both layers are partly visible. y
            // = 400 gives the header alpha 200 and the top icons 0.
            int s = y - 200;
            if (y > 250) {
                SetTransparency(0, s);
            } else {
                SetTransparency(250 - y, s);
            }

            v_line.setVisibility(View.GONE);
        } else if (y > 450) {
            v_line.setVisibility(View.VISIBLE);
            SetTransparency(0, 250);
        }
    }

    /**
     * Both arguments are used as alpha in the range 0 to 255. mutate() gives each view its own
     * drawable state, so changing alpha here does not alter other users of the same background
     * drawable.
     */
    private void SetTransparency(int top, int nottop) {
        img_back_top.getBackground().mutate().setAlpha(top);
        img_instr_top.getBackground().mutate().setAlpha(top);
        img_back.getBackground().mutate().setAlpha(nottop);
        img_instr.getBackground().mutate().setAlpha(nottop);
        rl_head.getBackground().mutate().setAlpha(nottop);
        v_head.getBackground().mutate().setAlpha(nottop);
        // The title stays black, and only its alpha follows the header so it fades in with the
        // header.
        tv_title.setTextColor(Color.argb(nottop, 0, 0, 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_top:
                Intent intent = new Intent();
                List<String> urls = productEty.getGoods_info().getGoods_img();
                intent.setClass(getContext(), PictureShowAty.class);
                // The cast requires the goods image list to be an ArrayList; any other List type
                // would throw ClassCastException.
                intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
                startActivity(intent);
                break;
            case R.id.rl_back:
                getActivity().finish();
                break;
            // The white and black info buttons both open WebAty with type 2, and the two back
            // buttons both finish the activity. Each pair belongs to one header state.
            case R.id.rl_white_instr:
                Intent intent1 = new Intent();
                intent1.putExtra("type", 2);
                intent1.setClass(getContext(), WebAty.class);
                startActivity(intent1);
                break;
            case R.id.rl_back_top:
                getActivity().finish();
                break;
            case R.id.rl_black_instr:
                Intent intent2 = new Intent();
                intent2.putExtra("type", 2);
                intent2.setClass(getContext(), WebAty.class);
                startActivity(intent2);
                break;
            case R.id.ll_leave:
                // An empty user_id means not logged in, so login is launched for a result instead
                // of opening the message bar.
                String user_id = MyApplicaction.getController().getUser_id();
                if (TextUtils.isEmpty(user_id)) {
                    Intent intent3 = new Intent();
                    intent3.setClass(getContext(), LoginAty.class);
                    startActivityForResult(intent3, LOGIN);
                } else {
                    // 切换软键盘的显示状态
                    InputMethodManager imm = (InputMethodManager) edt_leave.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard, then opens the bar directly. onLayoutChange also
                    // calls OpenLeave when the keyboard push is detected.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    OpenLeave();
                }
                break;
            case R.id.btn_puy:
                String user_id1 = MyApplicaction.getController().getUser_id();
                if (TextUtils.isEmpty(user_id1)) {
                    Intent intent4 = new Intent();
                    intent4.setClass(getContext(), LoginAty.class);
                    startActivityForResult(intent4, LOGIN);
                } else {
                    // Without an offer_id the user must first pay the margin. MarginPayAty gets
                    // goods_info under "PRODUCT", and its result comes back as JOIN.
                    if (TextUtils.isEmpty(productEty.getOffer_id())) {
                        Intent intent3 = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("PRODUCT", productEty.getGoods_info());
                        intent3.putExtras(mBundle);
                        intent3.setClass(getContext(), MarginPayAty.class);
                        startActivityForResult(intent3, JOIN);
                    } else {
                        // The dialog reference is kept in offerDialog so that onLayoutChange can
                        // skip keyboard handling while it is showing and the button callbacks can
                        // dismiss it.
                        offerDialog = OfferDialog.newInstance("出售价格", "取消", "确认");//拍卖弹框
                        offerDialog.Setistener(this);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        offerDialog.show(ft, "df");
                    }
                }
                break;
            case R.id.btn_leave:
                SendLeave();
                break;

            case R.id.tv_all_auction:
                // Records open only when there is at least one offer. The product id is read from
                // the host activity's intent extra "id", not from productEty.
                if (productEty.getOffer_list().size() > 0) {
                    Intent intent5 = new Intent();
                    String productid = getActivity().getIntent().getStringExtra("id");
                    intent5.setClass(getContext(), AllAuctionrecordAty.class);
                    intent5.putExtra("productid", productid);
                    startActivity(intent5);
                } else {
                    T.show(getContext(), "暂无出价记录", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the typed message for this goods id to ADDMSG. A missing user_id redirects to login,
     * and empty or whitespace-only text only shows a toast.
     */
    private void SendLeave() {
        String user_id = MyApplicaction.getController().getUser_id();
        String str_leave = edt_leave.getText().toString().trim();
        if (TextUtils.isEmpty(user_id)) {
            Intent intent = new Intent();
            intent.setClass(getContext(), LoginAty.class);
            startActivityForResult(intent, LOGIN);
        } else {
            if (TextUtils.isEmpty(str_leave)) {
                T.show(getContext(), "请输入留言内容", Toast.LENGTH_SHORT);
            } else {
                progressDialog = new ProgressDialog();
                progressDialog.ShowDialog(getContext(), "正在发布中");
                RequestParams params = new RequestParams(InterfaceCom.ADDMSG);
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("goods_id", productEty.getGoods_info().getId());
                params.addBodyParameter("text", str_leave);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The response may arrive after the fragment is detached; isAdded() stops
                        // getContext() and UI work in that case.
                        if (!isAdded()) return;
                        Log.e("发布留言", Decode.decode(s));
                        // The JSON is parsed into the leaveEty field, which processleave then
                        // reads; the two calls must stay in this order.
                        leaveEty = new Gson().fromJson(s, LeaveEty.class);
                        processleave();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // onSuccess never dismisses the progress dialog, so on the success path it
                        // is closed only by onFinished.
                        progressDialog.DisMiss();
                        if (!isAdded()) return;
                        T.show(getContext(), getString(R.string.fail), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                        progressDialog.DisMiss();
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.DisMiss();
                    }
                });
            }
        }
    }

    /**
     * Last parsed ADDMSG response, used only by processleave.
     */
    private LeaveEty leaveEty;
    private ProgressDialog progressDialog;

    /**
     * Status 1 reloads the whole product through the host activity; any other status shows the
     * server's msg text.
     */
    private void processleave() {
        if (leaveEty.getStatus() == 1) {
            RefreshAty();
        } else {
            T.show(getContext(), leaveEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the message bar and gives edt_leave focus so typing goes there.
     */
    private void OpenLeave() {
        ll_leave_group.setVisibility(View.VISIBLE);
        edt_leave.setFocusable(true);
        edt_leave.setFocusableInTouchMode(true);
        edt_leave.requestFocus();
    }

    /**
     * Hides the bar, clears any draft, and makes the field unfocusable, so the requestFocus call
     * after it cannot take focus back.
     */
    private void CloseLeave() {
        ll_leave_group.setVisibility(View.GONE);
        edt_leave.setText("");
        edt_leave.setFocusable(false);
        edt_leave.setFocusableInTouchMode(false);
        edt_leave.requestFocus();
    }

    /**
     * Both request codes refresh only when the launched activity returned a non-null data intent.
     * resultCode is not checked, so a result with no data causes no refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JOIN:
                if (data != null) {
                    Log.e("登录刷新回调", "登录刷新回调");
                    RefreshAty();
                }
                break;

            case LOGIN:
                if (data != null) {
                    Log.e("登录刷新回调", "登录刷新回调");
                    RefreshAty();
                }
                break;

        }
    }

    /**
     * The host must be a ProductDetailsAty, or this cast throws; its RefreshData reloads the
     * product shown here.
     */
    private void RefreshAty() {
        ProductDetailsAty activity = (ProductDetailsAty) getActivity();
        activity.RefreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        List<String> urls = productEty.getGoods_info().getGoods_img();
        intent.setClass(getContext(), PictureShowAty.class);
        intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        startActivity(intent);
    }

    /**
     * Set by GetWindowHight from the display height; 0 until then.
     */
    private int screenHeight = 0;       //屏幕高度
    /**
     * Any change of linearlayout's bottom edge larger than this, in either direction, is treated
     * as the keyboard opening or closing.
     */
    private int softKeyboardHeight = 0; //软件盘弹起后所占高度阀值
    private View v_line;
    private EditText edt_leave;
    private OfferDialog offerDialog;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        if (offerDialog != null) {
            // While the offer dialog is showing, its own keyboard must not open or close the
            // message bar, so the layout change is ignored.
            if (offerDialog.getDialog() != null) {
                if (offerDialog.getDialog().isShowing()) {
                    return;
                }
            }
        }
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软件盘是弹起的
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > softKeyboardHeight)) {
            //监听到软件盘弹起
            OpenLeave();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > softKeyboardHeight)) {
            //监听到软件盘关闭
            CloseLeave();
        }
    }

    @Override
    public void LiftButtonClick() {
        // Cancelling only dismisses the dialog; no request is sent.
        offerDialog.dismiss();
    }

    @Override
    public void RightButtonClick(String money) {
        // An empty amount leaves the dialog open with a toast, so the user can retry.
        if(TextUtils.isEmpty(money)){
            T.show(getContext(),"请输入金额",Toast.LENGTH_SHORT);
        }else{
            offerDialog.dismiss();
            String offer_id = productEty.getOffer_id();
            String user_id = MyApplicaction.getController().getUser_id();
            // Both offer_id and user_id must be present, or no request is sent. This covers a
            // logout that happens while the dialog is open.
            if(!TextUtils.isEmpty(offer_id) && !TextUtils.isEmpty(user_id)){
                RequestParams params=new RequestParams(InterfaceCom.OFFER);
                params.addBodyParameter("offer_id",offer_id);
                params.addBodyParameter("pay_money",money);
                params.addBodyParameter("user_id",user_id);
                progressDialog = new ProgressDialog();
                progressDialog.ShowDialog(getContext(), "正在报价中");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (!isAdded()) return;
                        Log.e("报价", Decode.decode(s));
                        LeaveEty offerEty = new Gson().fromJson(s, LeaveEty.class);
                        // A non-1 status shows the server message, but the product is reloaded on
                        // every successful response, so the displayed bid list is refreshed either
                        // way.
                        if (offerEty.getStatus() != 1) {
                            T.show(getContext(), offerEty.getMsg(), Toast.LENGTH_SHORT);
                        }
                        RefreshAty();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        progressDialog.DisMiss();
                        if (!isAdded()) return;
                        T.show(getContext(), getString(R.string.fail), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                        progressDialog.DisMiss();
                    }

                    @Override
                    public void onFinished() {
                        // Dismisses the progress dialog on the success path too, since onSuccess
                        // does not.
                        progressDialog.DisMiss();
                    }
                });
            }else{
                T.show(getContext(),"操作异常，请重试！",Toast.LENGTH_SHORT);
            }
        }
    }
}
