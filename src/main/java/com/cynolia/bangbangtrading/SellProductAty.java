/*
 * Collects an auction listing (photos, name, description, start price, category, duration and
 * location) and posts it to the server as one multipart request. On creation it starts a single
 * high-accuracy AMap location fix, which fills the location fields. The category, duration and map
 * screens are started for a result, and onActivityResult copies their replies into the same
 * fields. Photos chosen in the picker build up in selectedImages, which the horizontal strip
 * adapter displays. Submitting first checks the required fields, then writes a recompressed copy
 * of each photo before upload, and on status 1 opens the waiting screen for the new item.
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
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.SelectedImagesAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.SellProductEty;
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
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*
*   发布商品
*
* */
public class SellProductAty extends AppCompatActivity implements AMapLocationListener {

    @ViewInject(R.id.ll_pictures)
    private LinearLayout ll_pictures;               //+号显示界面
    @ViewInject(R.id.ll_img)
    private LinearLayout ll_img;                   //显示图片的布局
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;             //显示已经选择的图片
    @ViewInject(R.id.edt_name)
    private EditText edt_name;                      //产品名称
    @ViewInject(R.id.edt_instr)
    private EditText edt_instr;                      //产品描述
    @ViewInject(R.id.edt_price)
    private EditText edt_price;                     //产品起拍价格
    @ViewInject(R.id.tv_time)
    private TextView tv_time;                      //拍卖时间
    @ViewInject(R.id.tv_address)
    private TextView tv_address;                    //发布产品的地址
    @ViewInject(R.id.tv_typename)
    private TextView tv_typename;                   //产品的类型

    /**
     * Built over selectedImages, and onActivityResult calls notifyDataSetChanged after adding
     * paths to that list.
     */
    private SelectedImagesAdp selectedImagesAdp;               //选中图片预览的适配器


    /**
     * The four request codes are told apart in onActivityResult, so they must stay distinct.
     */
    private final static int REQUEST_CODE_CHOOSE_PHOTO = 0;  //选择图片请求码
    private final static int TYPE = 1;                     //选择产品类型返回码
    private final static int TIME = 2;                     //选择拍卖时间返回码
    private final static int ADDRESS = 3;                  //选择发布地址返回码

    /**
     * Set only from the category screen's result; IsParams needs both the id and the name before
     * it allows a submit.
     */
    private String curtypeid;                            //选中的产品类型的id
    private String curtypename;                          //选中的产品类型的名称

    /**
     * Filled first by onLocationChanged and overwritten by the map screen's result; the
     * coordinates are kept as strings because they are sent as form fields.
     */
    private String curlat;                                 //当前纬度
    private String curlng;                                 //当前经度
    private String curaddress;                             //当前的位置
    private String curcity;                                //当前位置所在的城市
    /**
     * Holds the label returned by SellTimeAty; GetTiemSattus turns it into the sale_time code.
     */
    private String curtime;                                //拍卖时间
    /**
     * Province and district come from the location fix; the map screen replaces the district only
     * when it returns a non-empty one, and the province never.
     */
    private String curpro;
    private String curdistrict;
    /**
     * Capped at 12 entries by choicePhotoWrapper.
     */
    private List<String> selectedImages = new ArrayList<>();  //选中的图片集合

    /**
     * Captured by IsParams just before each submit, trimmed of surrounding whitespace.
     */
    private String str_name;     //宝贝名称
    private String str_instr;    //产品描述
    private String str_price;    //起拍价
    /**
     * Parsed server reply, read by processdata.
     */
    private SellProductEty sellProductEty;

    /**
     * A new dialog is created on each submit attempt that passes validation.
     */
    private ProgressDialog progressDialog;


    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_product_aty);
        // The translucent status bar is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        // Registered with the app's activity manager here and removed in onDestroy.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection must come before initview, which uses the injected views.
        x.view().inject(this);
        initview();
    }
    //初始化视图
    private void initview() {
        // The location request starts first; its result arrives later through onLocationChanged.
        initlocation();
        // 4dp of spacing between thumbnails, converted to pixels for this screen's density.
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(this,4)));
        //单行横向滚动的网格布局管理器
        recyclerview.setLayoutManager(new GridLayoutManager(this,1,GridLayoutManager.HORIZONTAL,false));
        // The list is empty at this point, so the "+" panel shows and the image strip is hidden.
        IsSelectedImaNotNull();
        selectedImagesAdp = new SelectedImagesAdp(this,selectedImages);
        recyclerview.setAdapter(selectedImagesAdp);

        // Adapter position 0 is the add tile, so image i sits at position i+1; tapping position 3
        // therefore opens the preview at index 2.
        selectedImagesAdp.setOnItemClickListener(new SelectedImagesAdp.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //第一项选择图片，其余项启动图片预览
                if(position == 0){
                    choicePhotoWrapper();
                }else{
                    List<PhotoModel> single_photos = new ArrayList<>();
                    //添加图片数据
                    for (int i = 0; i<selectedImages.size(); i++){
                        PhotoModel photoModel = new PhotoModel(selectedImages.get(i),false);
                        single_photos.add(photoModel);
                    }
                    Bundle bundle = new Bundle();
                    // The cast works because single_photos is an ArrayList, which is Serializable.
                    bundle.putSerializable("pics", (Serializable) single_photos);
                    bundle.putInt("position", position-1);
                    bundle.putString("save","save");
                    CommonUtils.launchActivity(SellProductAty.this, PhotoPreviewActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Switches between the empty "+" panel and the thumbnail strip; it must run again after every
     * change to selectedImages.
     */
    public void IsSelectedImaNotNull() {
        if (selectedImages.size()>0){
            ll_img.setVisibility(View.VISIBLE);
            ll_pictures.setVisibility(View.GONE);
        }else{
            ll_pictures.setVisibility(View.VISIBLE);
            ll_img.setVisibility(View.GONE);
        }
    }

    /**
     * With setOnceLocation(true) the listener gets a single fix; the client is released in
     * onDestroy.
     */
    private void initlocation() {
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //需要返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //开始定位
        mlocationClient.startLocation();
    }


    /**
     * xUtils routes clicks on the listed ids here; the shared Intent is used only by the branches
     * that give it a target class.
     */
    @Event(type = View.OnClickListener.class,value = {R.id.img_back,R.id.ll_pictures,R.id.ll_type,R.id.ll_time,R.id.btn_release,R.id.ll_area})
    private void OnClick(View v){
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.img_back:
                finish();
                    break;
            case R.id.ll_pictures:
                 choicePhotoWrapper();
                    break;
            case R.id.ll_type:
                 intent.setClass(this,ProductClassofyAty.class);
                 startActivityForResult(intent,TYPE);
                    break;
            case R.id.ll_time:
                 intent.setClass(this,SellTimeAty.class);
                 startActivityForResult(intent,TIME);
                    break;
            case R.id.ll_area:
                // Passes the current fix so the map screen can start from it; these values are
                // still null if no fix has arrived yet.
                intent.putExtra("latitude", curlat);
                intent.putExtra("longitude", curlng);
                intent.putExtra("address", curaddress);
                intent.putExtra("city", curcity);
                intent.setClass(this, AmapAty.class);
                startActivityForResult(intent,ADDRESS);
                 break;
            case R.id.btn_release:
                 ReleaseProduct();
                    break;
        }
    }
   //发布商品
    private void ReleaseProduct() {
        // Nothing is sent unless validation passes; IsParams also fills the str_ fields used
        // below.
        if(IsParams()){
            try {
                String user_id = MyApplicaction.getController().getUser_id();
                RequestParams params = new RequestParams(InterfaceCom.SELLPEODUCT);
                // Multipart is needed because the photos are attached as files.
                params.setMultipart(true);
                params.addBodyParameter("user_id",user_id);                                  //用户id
                params.addBodyParameter("goods_type",curtypeid);                             //商品的类型id
                params.addBodyParameter("goods_name",str_name);                              //产品的名称
                params.addBodyParameter("goods_price",str_price);                            //产品的拍卖价格
                params.addBodyParameter("sale_time",GetTiemSattus());                        //拍卖时长
                params.addBodyParameter("decrition",str_instr);                              //产品的描述
                params.addBodyParameter("address",curaddress);                               //产品所在的地点
                params.addBodyParameter("lat",curlat);                                         //纬度
                params.addBodyParameter("lng",curlng);                                          //经度
                params.addBodyParameter("pro",curpro);                                         //所在的省份
                params.addBodyParameter("city",curcity);                                           //所在的城市
                params.addBodyParameter("country",curdistrict);                                 //所在的区县
                // The seller field is sent the same user id as user_id.
                params.addBodyParameter("seller",user_id);
                // Each photo is shrunk by PictureUtil and written as JPEG at quality 90 to
                // "small_" plus its name in the SDPath folder. If compress returns false, the
                // original file is attached instead. Three photos give fields goods_img_0,
                // goods_img_1 and goods_img_2.
                for (int i = 0; i<selectedImages.size(); i++){
                    File f = new File(selectedImages.get(i));
                    Bitmap bm = PictureUtil.getSmallBitmap(f.getPath());
                    File file = new File(SDPath.getSDPath(this),"small_"+f.getName());
                    FileOutputStream fos = new FileOutputStream(file);
                    boolean compress;
                    // The finally block closes the stream even when compress throws.
                    try {
                        compress = bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    } finally {
                        fos.close();
                    }
                    if(compress){
                        params.addBodyParameter("goods_img_"+i,file);
                    }else{
                        params.addBodyParameter("goods_img_"+i,new File(f.getPath()));
                    }
                }
                // The dialog is shown only after every file has been written, so a write failure
                // goes straight to the catch block without showing it.
                progressDialog = new ProgressDialog();
                progressDialog.ShowDialog(this,"正在发布商品");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e("=发布商品=",s);
                        // The dialog is left open here; onFinished closes it after this callback.
                        sellProductEty = new Gson().fromJson(s,SellProductEty.class);
                        processdata();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                          progressDialog.DisMiss();
                          T.show(SellProductAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                          progressDialog.DisMiss();
                    }

                    @Override
                    public void onFinished() {
                           // This also closes the dialog after a success, since onSuccess does
                           // not.
                           progressDialog.DisMiss();
                    }
                });
            } catch (Exception e) {
                // Any exception while writing the photo copies or building the request ends here
                // with the photo-failure message.
                e.printStackTrace();
                T.show(this,"图片获取失败!",Toast.LENGTH_SHORT);
            }
        }
    }

    private void processdata() {
         // Status 1 means the listing was created. The new item's id goes to WaitingAuctionAty,
         // and finish() removes this form from the back stack. Any other status shows the server's
         // msg.
         if(sellProductEty.getStatus() == 1){
              T.show(this,"发布成功!",Toast.LENGTH_SHORT);
              String productid = sellProductEty.getGoods_info().getId();
              Intent intent = new Intent();
              intent.putExtra("productid",productid);
              intent.setClass(this,WaitingAuctionAty.class);
              startActivity(intent);
              finish();
         }else{
               T.show(this,sellProductEty.getMsg(),Toast.LENGTH_SHORT);
         }
    }
    //获取拍卖时长状态
    private String GetTiemSattus() {
        // Maps duration labels to codes: "1个小时"→"0", "6个小时"→"1", "12个小时"→"2", "24个小时"→"3", and any
        // other value, null included, →"4". For example, a curtime of "12个小时" sends "2".
        return TextUtils.equals("1个小时",curtime)?"0":TextUtils.equals("6个小时",curtime)?
                "1":TextUtils.equals("12个小时",curtime)?"2":TextUtils.equals("24个小时",curtime)?
                "3":"4";
    }

    /**
     * The checks run in order, and the first one that fails shows its message and returns false.
     * The description is not required.
     */
    private boolean IsParams() {
        boolean isparams = false;
         str_name = edt_name.getText().toString().trim();
         str_instr = edt_instr.getText().toString().trim();
         str_price = edt_price.getText().toString().trim();

        if(selectedImages.size()<=0){
             T.show(this,"无图无真相",Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(str_name)){
             T.show(this,"请输入宝贝名称",Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(str_price)){
             T.show(this,"请输入宝贝起拍价格",Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(curlat)||TextUtils.isEmpty(curlat)||TextUtils.isEmpty(curaddress)){
             T.show(this,"地址定位异常!",Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(curtypeid)||TextUtils.isEmpty(curtypename)){
             T.show(this,"请选择商品的类型",Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(curtime)){
             T.show(this,"请选择拍卖时间",Toast.LENGTH_SHORT);
        }else{
             isparams = true;
        }

        return isparams;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initlocation.
        mlocationClient.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is a usable fix; on any other code the fields are left as they were, so
            // only the map screen can supply a location.
            if (amapLocation.getErrorCode() == 0) {
                Log.e("定位监听","定位监听");
                //解析amapLocation获取相应内容
                double lat = amapLocation.getLatitude();
                double lng = amapLocation.getLongitude();
                curlat = String.valueOf(lat);
                curlng = String.valueOf(lng);
                curaddress = amapLocation.getAddress();
                tv_address.setText(curaddress);
                curcity = amapLocation.getCity();
                curpro = amapLocation.getProvince();
                curdistrict = amapLocation.getDistrict();
            }else {
                Log.e("AmapError","location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    //选择图片
    public void choicePhotoWrapper() {
        // At most 12 photos; the picker is given the slots left, so with 5 already chosen it gets
        // a limit of 7.
        if(selectedImages.size()<12){
            Intent openCameraIntent = new Intent(SellProductAty.this, PhotoSelectorActivity.class);
            openCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            openCameraIntent.putExtra("limit",12-selectedImages.size());
            startActivityForResult(openCameraIntent, REQUEST_CODE_CHOOSE_PHOTO);
        }else{
            T.show(SellProductAty.this,"最多只能选择12张图片",Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_CHOOSE_PHOTO:
                // Each result is checked only for null data, not for resultCode.
                if(data != null){
                     List<String> paths = (List<String>) data.getExtras().getSerializable("photos");
                     // New paths are appended, so repeated picks build up rather than replace the
                     // list.
                     selectedImages.addAll(paths);
                     selectedImagesAdp.notifyDataSetChanged();
                     IsSelectedImaNotNull();
                }
                break;
            case TYPE:
                if(data != null){
                   curtypeid = data.getStringExtra("id");
                   curtypename = data.getStringExtra("typename");
                   tv_typename.setText(curtypename);
                }
                break;
            case TIME:
                if(data != null){
                    curtime = data.getStringExtra("time");
                    tv_time.setText(curtime);
                }
                break;
            case ADDRESS:
                if(data != null){
                    curlat = data.getStringExtra("latitude");
                    curlng = data.getStringExtra("longitude");
                    curaddress = data.getStringExtra("address");
                    // Province and city keep their values from the location fix; only the district
                    // may be replaced here.
                    String district = data.getStringExtra("district");
                    if(!TextUtils.isEmpty(district)){
                         curdistrict = district;
                    }

                    Log.e("地址",curaddress);
                    tv_address.setText(curaddress);
                }
        }
    }
}
