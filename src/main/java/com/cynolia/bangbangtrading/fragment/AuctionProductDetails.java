/*
 * Shows the auction detail page for one product passed in under the "PRODUCT" argument: a square
 * main image, price, name, description, location, time, an image list, a comment list and other
 * goods, all read from that one object. Scrolling drives onScrollChanged, which fades the floating
 * top buttons out and the header bar in through SetTransparency. Buying or commenting first checks
 * the application's user id; with none, the login screen opens for a result. Results from login or
 * order submission make the host ProductDetailsAty reload. Comments are posted with xUtils, and
 * the comment input bar opens or closes on a tap or on layout changes that signal the soft
 * keyboard.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.LoginAty;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.PictureShowAty;
import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.SubmitOrderAty;
import com.cynolia.bangbangtrading.WebAty;
import com.cynolia.bangbangtrading.base.LeaveAdp;
import com.cynolia.bangbangtrading.base.PersonProductAdp;
import com.cynolia.bangbangtrading.base.ProductImgAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.LeaveEty;
import com.cynolia.bangbangtrading.entity.ProductEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;
import com.cynolia.bangbangtrading.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registers itself as the scroll, click, item-click and layout-change listener, so all those
 * callbacks share the view fields below, which are valid only after onViewCreated has run.
 */
public class AuctionProductDetails extends Fragment implements MyScrollView.ScrollViewListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnLayoutChangeListener {
    private ImageView img_top;
    private ImageView img_back_top;
    private ImageView img_instr_top;
    private ImageView img_back;
    private ImageView img_instr;
    private RelativeLayout rl_head;
    private TextView tv_title;
    private TextView tv_dateinterval;
    private TextView tv_price;
    private TextView tv_decrition;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_leave_count;
    private MyListView lv_leave;
    private MyListView lv_product;
    private View v_head;
    private View v_line;
    private MyScrollView myscrollview;
    private MyListView lv_details;
    private EditText edt_leave;//留言内容输入框
    private LinearLayout ll_leave_group;//留言布局
    private LinearLayout linearlayout;//总布局
    private RelativeLayout rl_img;//图片布局
    /**
     * Product data read from the arguments; every display method and the comment request read from
     * it.
     */
    private ProductEty productEty;


    private int screenHeight;// 屏幕高度
    /**
     * A third of screenHeight, used in onLayoutChange as the height change that counts as the
     * keyboard showing or hiding; e.g. 1920 gives 640.
     */
    private int softKeyboardHeight;// 软键盘高度


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; both lead to
     * the same refresh.
     */
    private static final int LOGIN = 100;
    private static final int JOIN = 101;
    /**
     * Last parsed comment-post response, set in onSuccess and read by processleave.
     */
    private LeaveEty leaveEty;
    /**
     * Created anew for each post so the request callbacks can dismiss it.
     */
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_auctionproduct, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires an arguments bundle holding a ProductEty under "PRODUCT"; if getArguments()
        // returns null, this line throws before any view is set up.
        productEty = getArguments().getParcelable("PRODUCT");
        v_line = view.findViewById(R.id.v_line);
        img_top = (ImageView) view.findViewById(R.id.img_top);
        img_top.setOnClickListener(this);
        img_back_top = (ImageView) view.findViewById(R.id.img_back_top);
        img_instr_top = (ImageView) view.findViewById(R.id.img_instr_top);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_instr = (ImageView) view.findViewById(R.id.img_instr);
        rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_dateinterval = (TextView) view.findViewById(R.id.tv_dateinterval);
        tv_decrition = (TextView) view.findViewById(R.id.tv_decrition);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_leave_count = (TextView) view.findViewById(R.id.tv_leave_count);

        lv_leave = (MyListView) view.findViewById(R.id.lv_leave);
        lv_product = (MyListView) view.findViewById(R.id.lv_product);
        myscrollview = (MyScrollView) view.findViewById(R.id.myscrollview);
        myscrollview.setScrollViewListener(this);
        lv_details = (MyListView) view.findViewById(R.id.lv_details);
        lv_details.setOnItemClickListener(this);
        edt_leave = (EditText) view.findViewById(R.id.edt_leave);
        ll_leave_group = (LinearLayout) view.findViewById(R.id.ll_leave_group);
        linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);

        v_head = view.findViewById(R.id.v_head);
        // The status-bar spacer is shown only from KitKat up; below that it is gone, though
        // SetTransparency still sets its background alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_head.setVisibility(View.VISIBLE);
        } else {
            v_head.setVisibility(View.GONE);
        }

        view.findViewById(R.id.rl_back_top).setOnClickListener(this);
        view.findViewById(R.id.rl_black_instr).setOnClickListener(this);
        view.findViewById(R.id.rl_white_instr).setOnClickListener(this);

        view.findViewById(R.id.rl_back).setOnClickListener(this);

        view.findViewById(R.id.btn_puy).setOnClickListener(this);
        view.findViewById(R.id.ll_leave).setOnClickListener(this);

        view.findViewById(R.id.btn_leave).setOnClickListener(this);

        // Runs last because it uses every view found above.
        initdata();
    }

    private void initdata() {


        // Measures the screen and registers the layout listener before any content is filled in.
        GetWindowHight();

        // Starts in the same state onScrollChanged gives at scroll 0: floating buttons opaque,
        // header invisible.
        SetTransparency(250, 0);
        SetImgTopSzie();


        SetLeaveList();

        ProductEty.GoodsInfoBean goods_info = productEty.getGoods_info();

        // Binds the first image only when the list is non-empty; an empty list leaves img_top as
        // laid out.
        if (goods_info.getGoods_img().size() > 0) {

            String s = productEty.getGoods_info().getGoods_img().get(0);
            x.image().bind(img_top, s);
        }


        tv_price.setText(String.format("￥%s", MoneyUtil.formatMoney(goods_info.getGoods_price())));
        tv_name.setText(goods_info.getGoods_name());
        tv_decrition.setText(goods_info.getDecrition());
        tv_address.setText(String.format("宝贝位置:%s", goods_info.getAddress()));
        ProductImgAdp productImgAdp = new ProductImgAdp(getContext(), goods_info.getGoods_img());
        lv_details.setAdapter(productImgAdp);


        SetProductList();

        tv_dateinterval.setText(goods_info.getTime());
    }


    private void GetWindowHight() {
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Integer division, so any remainder of the screen height is dropped.
        softKeyboardHeight = screenHeight / 3;

        // From here on, each layout pass of the root layout calls onLayoutChange.
        linearlayout.addOnLayoutChangeListener(this);
    }


    private void SetProductList() {
        PersonProductAdp personproductdap = new PersonProductAdp(getContext(), productEty.getOther_goods());
        lv_product.setAdapter(personproductdap);
    }


    private void SetLeaveList() {
        // The label shows the comment list size, and the same list backs the adapter, so count and
        // rows match when the page is built.
        tv_leave_count.setText(String.format("留言(%s)", productEty.getMasage_list().size()));
        LeaveAdp leaveAdp = new LeaveAdp(getContext(), productEty.getMasage_list());
        lv_leave.setAdapter(leaveAdp);
    }

    private void SetImgTopSzie() {
        // Sets the image area to width by width, making it a square at full screen width.
        int widthsize = ScreenSize.getwidthsize(getContext());
        ViewGroup.LayoutParams layoutParams = rl_img.getLayoutParams();
        layoutParams.width = widthsize;
        layoutParams.height = widthsize;
        rl_img.setLayoutParams(layoutParams);
    }

    /**
     * Maps scroll offset y to two alphas: the floating buttons fade from 250 to 0 over the first
     * 250 pixels, while the header fades in from y = 200 and reaches 250 at y = 450, after which
     * the divider line appears. E.g. y = 100 gives (150, 0), y = 230 gives (20, 30), y = 300 gives
     * (0, 100).
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Negative offsets, such as overscroll, reset to the starting state.
        if (y < 0) {
            SetTransparency(250, 0);
            v_line.setVisibility(View.GONE);
        } else if (y <= 200) {
            SetTransparency(250 - y, 0);
            v_line.setVisibility(View.GONE);
        } else if (y > 200 && y <= 450) {
            // s counts the pixels past 200, so the header alpha reaches 250 exactly at y = 450.
            int s = y - 200;
            // Between 200 and 250 both layers are partly visible; past 250 the floating buttons
            // are fully transparent.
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
     * mutate() gives each view its own drawable state, so changing alpha here does not alter other
     * views that share the same background resource. The title text uses the header alpha on
     * black, so it appears with the bar.
     */
    private void SetTransparency(int top, int background) {
        img_back_top.getBackground().mutate().setAlpha(top);
        img_instr_top.getBackground().mutate().setAlpha(top);
        img_back.getBackground().mutate().setAlpha(background);
        img_instr.getBackground().mutate().setAlpha(background);
        rl_head.getBackground().mutate().setAlpha(background);
        tv_title.setTextColor(Color.argb(background, 0, 0, 0));
        v_head.getBackground().mutate().setAlpha(background);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and filled in only by the branch that needs it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_top:
                previewImg(0);
                break;
            case R.id.rl_back_top:
                getActivity().finish();
                break;
            case R.id.rl_black_instr://黑色说明按钮
                // Both info buttons open the same web page type, one for each header style.
                intent.putExtra("type", 2);
                intent.setClass(getContext(), WebAty.class);
                startActivity(intent);
                break;
            case R.id.rl_white_instr:
                intent.putExtra("type", 2);
                intent.setClass(getContext(), WebAty.class);
                startActivity(intent);
                break;
            case R.id.rl_back://白色按钮
                getActivity().finish();
                break;

            case R.id.btn_puy:
                // An empty user id means no login: the login screen opens under LOGIN and the
                // purchase stops here.
                if (TextUtils.isEmpty(MyApplicaction.getController().getUser_id())) {
                    intent.setClass(getContext(), LoginAty.class);
                    startActivityForResult(intent, LOGIN);
                    return;
                }
                Bundle mBundle = new Bundle();
                // Only the goods_info part is handed to the order screen; JOIN brings its result
                // back for a refresh.
                mBundle.putParcelable("PRODUCT", productEty.getGoods_info());
                intent.putExtras(mBundle);
                intent.setClass(getContext(), SubmitOrderAty.class);
                startActivityForResult(intent, JOIN);
                break;
            case R.id.ll_leave:


                if (TextUtils.isEmpty(MyApplicaction.getController().getUser_id())) {

                    intent.setClass(getContext(), LoginAty.class);
                    startActivityForResult(intent, LOGIN);
                } else {
                    // Toggles the keyboard and opens the input bar directly, instead of waiting
                    // for onLayoutChange to detect it.
                    InputMethodManager imm = (InputMethodManager) edt_leave.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    OpenLeave();
                }
                break;

            case R.id.btn_leave:
                SendLeave();
                break;
        }
    }

    private void SendLeave() {


        String user_id = MyApplicaction.getController().getUser_id();
        String str_leave = edt_leave.getText().toString().trim();

        // Login is checked before the content, so a logged-out user is sent to login even with
        // text typed.
        if (TextUtils.isEmpty(user_id)) {
            Intent intent = new Intent();
            intent.setClass(getContext(), LoginAty.class);
            startActivityForResult(intent, LOGIN);
        } else if (TextUtils.isEmpty(str_leave)) {
            T.show(getContext(), "请输入留言内容", Toast.LENGTH_SHORT);
        } else {
            // Assigned before the request so that every callback can dismiss it.
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在发布中");


            RequestParams params = new RequestParams(InterfaceCom.ADDMSG);
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("goods_id", productEty.getGoods_info().getId());
            params.addBodyParameter("text", str_leave);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // Drops the response if the fragment is no longer attached, since processleave
                    // needs a context and the host activity.
                    if (!isAdded()) return;
                    Log.e("发布留言", Decode.decode(s));
                    Gson gson = new Gson();
                    // Parsed into leaveEty for processleave, which treats status 1 as success.
                    leaveEty = gson.fromJson(s, LeaveEty.class);
                    processleave();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Dismisses before the isAdded check, so the dialog closes even when the
                    // fragment is detached.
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
                    // Runs after success, error or cancellation, so the dialog closes on every
                    // outcome.
                    progressDialog.DisMiss();
                }
            });
        }


    }

    private void processleave() {
        // On success the whole page reloads through the host activity; otherwise the server's
        // message is shown.
        if (leaveEty.getStatus() == 1) {
            RefreshAty();
        } else {
            T.show(getContext(), leaveEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    private void OpenLeave() {
        ll_leave_group.setVisibility(View.VISIBLE);
        // Focus is enabled and requested so that the keyboard types into the comment box.
        edt_leave.setFocusable(true);
        edt_leave.setFocusableInTouchMode(true);
        edt_leave.requestFocus();
    }

    private void CloseLeave() {
        ll_leave_group.setVisibility(View.GONE);
        edt_leave.setFocusable(false);
        edt_leave.setFocusableInTouchMode(false);
        edt_leave.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens whenever an Intent comes back, whatever the resultCode; a null Intent,
        // as when the called screen finishes without setting a result, leaves the page as is.
        switch (requestCode) {
            case LOGIN:
                if (data != null) {
                    Log.e("登录刷新回调", "登录刷新回调");
                    RefreshAty();
                }
                break;
            case JOIN:
                if (data != null) {
                    Log.e("登录刷新回调", "登录刷新回调");
                    RefreshAty();
                }

                break;
        }
    }


    private void RefreshAty() {
        // Assumes the host is ProductDetailsAty; any other host throws ClassCastException here.
        ProductDetailsAty activity = (ProductDetailsAty) getActivity();
        activity.RefreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row in the image list opens the picture viewer.
        previewImg(position);
    }


    private void previewImg(int position) {

        Intent intent = new Intent();
        List<String> goods_img = productEty.getGoods_info().getGoods_img();
        intent.setClass(getContext(), PictureShowAty.class);
        // The cast requires the image list to be an ArrayList at runtime; the viewer receives
        // every URL under "urls".
        intent.putStringArrayListExtra("urls", (ArrayList<String>) goods_img);
        startActivity(intent);

    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {

        // 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘已经显示
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > softKeyboardHeight)) {


            // The bottom shrank by more than softKeyboardHeight, read as the keyboard opening;
            // e.g. with a threshold of 640, a drop from 1920 to 1100 (820) opens the bar. The
            // non-zero checks skip the first layout, whose old values are 0.
            OpenLeave();

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > softKeyboardHeight)) {
            // The bottom grew by more than the threshold, read as the keyboard closing; changes at
            // or below the threshold do nothing.
            CloseLeave();
        }
    }
}
