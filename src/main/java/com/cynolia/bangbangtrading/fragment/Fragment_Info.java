/*
 * Builds the personal-centre screen and fills it with the current user's profile and counts.
 * onViewCreated finds the zoom scroll view and calls loadViewForCode, which inflates the header,
 * zoom and content views, caches their widgets and hands them to the scroll view. It then sizes
 * the header and calls GetInfoData, which must run after loadViewForCode because its result is
 * written into those cached widgets. A successful response is kept in infoEny, and its user_info
 * bean is stored on the application controller. SetUserUp then reads the counts from infoEny and
 * the name, avatar and points from the controller's bean. Taps on the header, the content rows and
 * the menu list open other activities. Returning from the profile page repaints the header through
 * onActivityResult.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.AcceptHomeAty;
import com.cynolia.bangbangtrading.CertificationAty;
import com.cynolia.bangbangtrading.CustomerServeAty;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.MyBuyAty;
import com.cynolia.bangbangtrading.MyCollectionAty;
import com.cynolia.bangbangtrading.MyCreditIntegralAty;
import com.cynolia.bangbangtrading.MyParticipateAuctionAty;
import com.cynolia.bangbangtrading.MyReleaseAty;
import com.cynolia.bangbangtrading.MySellAty;
import com.cynolia.bangbangtrading.MyWalletAty;
import com.cynolia.bangbangtrading.PersonalInfoAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.SettingAty;
import com.cynolia.bangbangtrading.base.InfoAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.InfoEny;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;
import com.cynolia.bangbangtrading.views.PullToZoomScrollViewEx;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_Info extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToZoomScrollViewEx scroll_view;
    private ProgressDialog progressDialog;
    private ImageView img_head;
    private TextView tv_name, tv_seller_num, tv_seller_over, tv_order_num, tv_want_buy_num, tv_points;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        View viewFragment = inflater.inflate(R.layout.fragment_info, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // scroll_view must be assigned first, because both loadViewForCode and SetScroolHeadSize
        // install things into it.
        scroll_view = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
        loadViewForCode();

        SetScroolHeadSize();
        GetInfoData();
    }

    /**
     * 获得 个人数据
     */
    public void GetInfoData() {
        // The user id comes from the application controller. If it is null or empty, only a toast
        // is shown and no request or dialog is started.
        String user_id = MyApplicaction.getController().getUser_id();
        if (TextUtils.isEmpty(user_id)) {
            T.show(getContext(), "数据异常,请重试!", Toast.LENGTH_LONG);
        } else {
            // Each call creates a new dialog and stores it in the progressDialog field. GetBuyer
            // also writes to this field.
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在加载中");
            RequestParams params = new RequestParams(InterfaceCom.INFOINDEX);
            params.addQueryStringParameter("user_id", user_id);
            // onFinished dismisses the dialog after every outcome, so the success path needs no
            // dismissal of its own.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("个人中心", s);
                    // The parsed response replaces the infoEny field. onClick checks that field
                    // before it opens the profile page.
                    infoEny = new Gson().fromJson(s, InfoEny.class);
                    processInfo();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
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

    /**
     * Holds the last parsed profile response and stays null until the first success. Its counts
     * feed SetUserUp, and its status gates the avatar click.
     */
    private InfoEny infoEny;

    /**
     * 对数据进行处理
     */
    private void processInfo() {
        // Only status 1 is treated as success. Any other status passes the server's msg to T.show
        // and leaves the views unchanged.
        if (infoEny.getStatus() == 1) {
            InfoEny.UserInfoBean user_info = infoEny.getUser_info();
            // The bean is stored on the controller so that SetUserUp and the position-2 branch of
            // onItemClick can read it from there.
            MyApplicaction.getController().setInfobead(user_info);
            SetUserUp();
        } else {
            T.show(getContext(), infoEny.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    private void SetUserUp() {
        // The name, avatar and points come from the controller's bean, not from infoEny. Any bean
        // stored there after a profile edit is therefore what gets shown.
        InfoEny.UserInfoBean infobead = MyApplicaction.getController().getInfobead();
        x.image().bind(img_head, infobead.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        // A null or empty nickname falls back to a fixed default label.
        tv_name.setText(TextUtils.isEmpty(infobead.getNick_name()) ? "新用户" : infobead.getNick_name());
        tv_seller_num.setText(String.valueOf(infoEny.getSeller_num()));
        tv_seller_over.setText(String.valueOf(infoEny.getSeller_over()));
        tv_order_num.setText(String.valueOf(infoEny.getOrder_num()));
        tv_want_buy_num.setText(String.valueOf(infoEny.getWant_buy_num()));
        // Points are formatted through %s with a suffix, so a points value of 120 is shown as
        // "120" followed by that suffix.
        tv_points.setText(String.format("%s分", infobead.getPoints()));
    }

    /**
     * 设置头部图像的高度
     */
    private void SetScroolHeadSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mHeadHight = ScreenSize.dip2px(getContext(), 220);
        int mScreenWidth = ScreenSize.getwidthsize(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, mHeadHight);
        // LinearLayout.LayoutParams are passed because that is the type this scroll view's header
        // setter receives here.
        scroll_view.setHeaderLayoutParams(layoutParams);
    }


    private ImageView img_bg;
    private MyListView listView;

    /**
     * Inflates the three parts of the zoom scroll view and registers every click listener on this
     * fragment. It also caches the widgets that SetUserUp fills.
     */
    private void loadViewForCode() {

        // These views are inflated with no parent, since they get their parent only when handed to
        // scroll_view at the end of this method.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.profile_head_view, null, false);
        View zoomView = LayoutInflater.from(getContext()).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.profile_content_view, null, false);

        contentView.findViewById(R.id.ll_intergral).setOnClickListener(this);
        View v_head = headView.findViewById(R.id.v_head);
        // v_head is visible only on API 19 (KITKAT) and later. Below that it is GONE, so it takes
        // no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_head.setVisibility(View.VISIBLE);
        } else {
            v_head.setVisibility(View.GONE);
        }

        headView.findViewById(R.id.img_setting).setOnClickListener(this);
        contentView.findViewById(R.id.ll_sell).setOnClickListener(this);
        contentView.findViewById(R.id.ll_collection).setOnClickListener(this);
        contentView.findViewById(R.id.ll_buy).setOnClickListener(this);
        contentView.findViewById(R.id.ll_release).setOnClickListener(this);
        img_head = (ImageView) headView.findViewById(R.id.img_head);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        img_head.setOnClickListener(this);
        img_bg = (ImageView) headView.findViewById(R.id.img_bg);
        // The background image is bound from the app's assets through the xUtils image loader,
        // with the same options used for the avatar.
        x.image().bind(img_bg, "assets://ic_info_headbg.png", ImaOptionsMange.GetImaOptionsHead());
        listView = (MyListView) contentView.findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        // The rows supplied by InfoAdp are matched by position in onItemClick, so row order and
        // the branch order there must agree.
        InfoAdp infoAdp = new InfoAdp(getContext());
        listView.setAdapter(infoAdp);
        tv_seller_num = (TextView) contentView.findViewById(R.id.tv_seller_num);
        tv_seller_over = (TextView) contentView.findViewById(R.id.tv_seller_over);
        tv_order_num = (TextView) contentView.findViewById(R.id.tv_order_num);
        tv_want_buy_num = (TextView) contentView.findViewById(R.id.tv_want_buy_num);
        tv_points = (TextView) contentView.findViewById(R.id.tv_points);

        // All three views must be set after their widgets are cached, because SetUserUp writes
        // into those cached references.
        scroll_view.setHeaderView(headView);
        scroll_view.setZoomView(zoomView);
        scroll_view.setScrollContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        // One Intent serves every branch. A view id that is not listed below starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_head:
                // The profile page opens only after a successful load, meaning infoEny is non-null
                // with status 1. Otherwise a toast is shown.
                if (infoEny != null && infoEny.getStatus() == 1) {
                    intent.setClass(getContext(), PersonalInfoAty.class);
                    // It is started for a result with REFRESHINFO, so that onActivityResult
                    // repaints the header when the page closes.
                    startActivityForResult(intent, REFRESHINFO);
                } else {
                    T.show(getContext(), "数据初始化异常!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.img_setting:
                intent.setClass(getContext(), SettingAty.class);
                startActivity(intent);
                break;
            case R.id.ll_sell:
                intent.setClass(getContext(), MySellAty.class);
                startActivity(intent);
                break;
            case R.id.ll_buy:
                intent.setClass(getContext(), MyBuyAty.class);
                startActivity(intent);
                break;
            case R.id.ll_collection:
                intent.setClass(getContext(), MyCollectionAty.class);
                startActivity(intent);
                break;
            case R.id.ll_release:
                intent.setClass(getContext(), MyReleaseAty.class);
                startActivity(intent);
                break;
            case R.id.ll_intergral:
                intent.setClass(getContext(), MyCreditIntegralAty.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions 0 to 3 each open one activity. Any other position does nothing.
        if (position == 0) {//我参与的拍卖
            intent.setClass(getContext(), MyParticipateAuctionAty.class);
            startActivity(intent);
        } else if (position == 1) {//我的钱包
            intent.setClass(getContext(), MyWalletAty.class);
            startActivity(intent);
        } else if (position == 2) {//我接的货郎
           // The status string comes from the bean stored by processInfo. "1" and "2" both open
           // CertificationAty, with type extra 1 or 2. Any other value, including null, which
           // TextUtils.equals accepts, opens AcceptHomeAty with the user id.
           String status= MyApplicaction.getController().getInfobead().getStatus();
            if (TextUtils.equals("1",status))//审核中
            {
                 intent.setClass(getContext(), CertificationAty.class);
                 intent.putExtra("type",1);
                 startActivity(intent);
            } else if (TextUtils.equals("2",status)){//冻结中
                intent.setClass(getContext(), CertificationAty.class);
                intent.putExtra("type",2);
                startActivity(intent);
            } else {
                String user_id=MyApplicaction.getController().getUser_id();
                intent.setClass(getContext(), AcceptHomeAty.class);
                intent.putExtra("user_id",user_id);
                startActivity(intent);
            }
        } else if (position == 3) {//客服中心
            intent.setClass(getContext(), CustomerServeAty.class);
            startActivity(intent);
        }
    }

    // 打开个人资料页的请求码
    private static final int REFRESHINFO = 0;

    /**
     * Sends a GET to InterfaceCom.BUYYER with the current user id and replaces the shared
     * progressDialog with a new one. A successful body is only logged.
     */
    private void GetBuyer() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getContext(), "请稍后");
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.BUYYER);
        params.addQueryStringParameter("user_id", user_id);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("我是收货郎", s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                // The isAdded check guards getString and getContext, which need the fragment to
                // still be attached when the callback arrives.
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REFRESHINFO:
                // SetUserUp re-reads the controller's bean, so whatever bean is stored there when
                // the profile page closes is the one shown.
                SetUserUp();
                break;
        }
    }
}
