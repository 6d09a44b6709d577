/*
 * Runs the buyer certification form. A one-shot, high-accuracy AMap fix fills in the address and
 * coordinates, and the user may replace them by picking a place in AmapAty. Up to six photos are
 * chosen through the image picker and listed in a horizontal strip. On submit, IsParams checks the
 * inputs, then SubmitAudit builds a multipart POST with the form values, a range taken from the
 * checked radio button and each photo recompressed to JPEG. A reply with status 1 sets the cached
 * user info status to "2" and closes the screen. The fields curlat, curlng, curaddress and
 * curselect link the location callback, the activity results and the upload.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.CertificationAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CertificationEty;
import com.cynolia.bangbangtrading.utils.PictureUtil;
import com.cynolia.bangbangtrading.utils.SDPath;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;
import com.cynolia.bangbangtrading.utils.T;
import com.zzti.fengyongge.imagepicker.PhotoPreviewActivity;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;
import com.zzti.fengyongge.imagepicker.model.PhotoModel;
import com.zzti.fengyongge.imagepicker.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CertificationAty extends AppCompatActivity implements AMapLocationListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.edt_realname)
    private EditText edt_realname;

    @ViewInject(R.id.edt_mobile)
    private EditText edt_mobile;

    @ViewInject(R.id.edt_standbymobile)
    private EditText edt_standbymobile;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;

    @ViewInject(R.id.tv_notaudit)
    private TextView tv_notaudit;

    @ViewInject(R.id.ll_audit)
    private LinearLayout ll_audit;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    private ProgressDialog progressDialog;
    private CertificationAdp certificationAdp;
    private CertificationEty certificationEty;
    //定位，高德地图
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Coordinates are kept as strings because they are passed as intent extras and form
     * parameters. They stay null until a location fix or an address pick succeeds, and IsParams
     * blocks submission while they are empty.
     */
    private String curlat;
    private String curlng;
    private String curaddress;
    private String curcity;

    /**
     * Request codes that onActivityResult uses to tell the photo picker's result from the address
     * picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 0;
    private static final int ADDRESS = 1;

    /**
     * Local file paths of the chosen photos. The adapter shares this list, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<String> curselect = new ArrayList<String>();

    /**
     * Trimmed form values, refreshed by each IsParams call and read by SubmitAudit right after it.
     */
    private String str_realname;
    private String str_mobile;
    private String str_standbymobile;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        initRadioButtonSize();
        initlocation();
        tv_title.setText("收货郎认证");
        // A missing extra defaults to 1. With 1 the audit form is shown; any other value hides the
        // form and shows the not-audited text.
        int type = getIntent().getIntExtra("type",1);
        if (type == 1){
            tv_notaudit.setVisibility(View.GONE);
            ll_audit.setVisibility(View.VISIBLE);
        }else{
            ll_audit.setVisibility(View.GONE);
            tv_notaudit.setVisibility(View.VISIBLE);
        }

        recyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(this,4)));
        // A one-row grid laid out horizontally works as a sideways scrolling strip of thumbnails.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        certificationAdp = new CertificationAdp(CertificationAty.this, curselect);
        recyclerview.setAdapter(certificationAdp);
        certificationAdp.setOnItemClickListener(new CertificationAdp.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position equal to the list size is past the last selected path, so it opens
                // the picker. For example, with 2 photos, position 2 opens the picker, while 0 or
                // 1 opens the preview at that index.
                if (position == curselect.size()) {
                    choicePhotoWrapper();
                } else {
                    List<PhotoModel> single_photos = new ArrayList<PhotoModel>();
                    for (int i = 0; i < curselect.size(); i++) {
                        PhotoModel photoModel = new PhotoModel(curselect.get(i), false);
                        single_photos.add(photoModel);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pics", (Serializable) single_photos);
                    bundle.putInt("position", position);
                    bundle.putString("save", "save");
                    // The preview gets every selected photo plus the tapped index, so it can start
                    // on that image and let the user swipe through the rest.
                    CommonUtils.launchActivity(CertificationAty.this, PhotoPreviewActivity.class, bundle);

                }
            }
        });

    }

    private void initRadioButtonSize() {
        radiogroup.check(R.id.radio_one);
    }

    /**
     * 打开图片选择，最多6张
     */
    public void choicePhotoWrapper() {
        // The picker is told how many photos may still be added. For example, with 4 already
        // chosen it gets a limit of 2, and at 6 a toast is shown instead.
        if (curselect.size() < 6) {
            // 直接跳转到相册
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("limit", 6 - curselect.size());
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            T.show(this, "最多只能选择6张图片", Toast.LENGTH_SHORT);
        }
    }

    private void initlocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // The address is requested so that onLocationChanged can fill curaddress as well as the
        // coordinates.
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(this);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.tv_address, R.id.btn_recharge})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_address:
                // The current values, which may still be null before a fix, are passed so the map
                // screen can open at the known position.
                intent.putExtra("latitude", curlat);
                intent.putExtra("longitude", curlng);
                intent.putExtra("address", curaddress);
                intent.putExtra("city", curcity);
                intent.setClass(this, AmapAty.class);
                startActivityForResult(intent, ADDRESS);
                break;
            case R.id.btn_recharge:
                SubmitAudit();
                break;
        }
    }

    private void SubmitAudit(){
        // IsParams must run first, because it both checks the inputs and fills the str_ fields
        // sent below.
        if (IsParams()) {
            String user_id = MyApplicaction.getController().getUser_id();

            RequestParams params = new RequestParams(InterfaceCom.BUYERACTION);
            params.setMultipart(true);
            params.addBodyParameter("real_name", str_realname);
            params.addBodyParameter("mobile", str_mobile);
            params.addBodyParameter("mobile2", str_standbymobile);
            params.addBodyParameter("address", curaddress);
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("lat", curlat);
            params.addBodyParameter("lng", curlng);
            // The key is sent spelled exactly as the server expects it.
            params.addBodyParameter("rangge", Gangge());
            for (int i = 0; i < curselect.size(); i++) {
                File f = new File(curselect.get(i));
                Bitmap bm = PictureUtil.getSmallBitmap(f.getPath());
                // The smaller copy is written to the app's SD path under "small_" plus the
                // original name, so a later submit with the same photo overwrites the earlier
                // copy.
                File file = new File(SDPath.getSDPath(this), "small_" + f.getName());

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // This is false when the stream could not be opened or the JPEG write at quality
                // 90 failed. In that case the original file is uploaded below instead.
                boolean compress = fos != null && bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (compress) {
                    // Photos are numbered by their index in curselect, giving parts named
                    // real_img_0, real_img_1 and so on.
                    params.addBodyParameter("real_img_" + i, file);
                } else {
                    params.addBodyParameter("real_img_" + i, new File(f.getPath()));
                }
            }
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this,"正在请求认证");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("====认证",s);
                    Gson gson = new Gson();
                    certificationEty = gson.fromJson(s, CertificationEty.class);
                    processdata();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    progressDialog.DisMiss();
                }
            });
        }
    }

    private void processdata(){
        // The server's message is shown whatever the status, so the user sees why a request
        // failed.
        T.show(this,certificationEty.getMsg(),Toast.LENGTH_SHORT);
        if (certificationEty.getStatus() == 1) {
            // On success the cached user info status is set to "2" before the screen closes, so
            // other screens reading it see the new state.
            MyApplicaction.getController().getInfobead().setStatus("2");
            finish();
        }
    }

    private String Gangge() {
        String gangge = null;
        // The range is worked out from the position of the checked child. For example, the third
        // child checked gives (2+1)*1000 = "3000". With nothing checked the result is null, and
        // every child must be a RadioButton for the cast to work.
        for (int i = 0; i < radiogroup.getChildCount(); i++)//遍历RadioGroup里面所有的控件
        {
            RadioButton rb = (RadioButton) radiogroup.getChildAt(i);
            if (rb.isChecked()) {
                gangge = String.valueOf((i + 1) * 1000);
                break;
            }
        }
        return gangge;
    }

    private boolean IsParams() {
        boolean b = false;
        str_realname = edt_realname.getText().toString().trim();
        str_mobile = edt_mobile.getText().toString().trim();
        str_standbymobile = edt_standbymobile.getText().toString().trim();

        // The checks run in order and only the first failure is shown. The standby number is
        // optional and is never checked.
        if (TextUtils.isEmpty(str_realname)) {
            T.show(this, "请输入姓名", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(str_mobile)) {
            T.show(this, "请输入联系电话", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(curaddress) || TextUtils.isEmpty(curlat) || TextUtils.isEmpty(curlng)) {
            T.show(this, "请选择地址", Toast.LENGTH_SHORT);
        } else {
            b = true;
        }
        return b;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initlocation.
        mlocationClient.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * 定位反馈
     *
     * @param aMapLocation
     */
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means the fix succeeded. Only then are the address, coordinates and
            // city stored; otherwise the earlier values are kept and the error is logged.
            if (aMapLocation.getErrorCode() == 0) {
                curaddress = aMapLocation.getAddress();
                tv_address.setText(curaddress);
                Double lat = aMapLocation.getLatitude();
                Double lng = aMapLocation.getLongitude();
                curlat = String.valueOf(lat);
                curlng = String.valueOf(lng);
                // The city is only ever set here. An address picked in the map screen changes the
                // coordinates and address but leaves the city as it was.
                curcity = aMapLocation.getCity();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PHOTO:
                // A null intent means the picker was left without a result, so the current
                // selection is kept. New paths are added after the existing ones.
                if (data != null) {
                    List<String> paths = (List<String>) data.getExtras().getSerializable("photos");
                    curselect.addAll(paths);
                    certificationAdp.notifyDataSetChanged();
                }
                break;
            case ADDRESS:
                if (data != null) {
                    curlat = data.getStringExtra("latitude");
                    curlng = data.getStringExtra("longitude");
                    curaddress = data.getStringExtra("address");
                    tv_address.setText(curaddress);
                }
                break;
        }

    }


}
