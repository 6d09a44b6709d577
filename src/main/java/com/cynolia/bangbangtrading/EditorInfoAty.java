/*
 * Edits one field of the signed-in user's profile, and the avatar, against
 * InterfaceCom.CHANGEINFO. The int extra "type" picks the field: 0 nickname, 1 real name, anything
 * else mobile. SetEditorType fills the box from the application-wide user bean. The save button
 * runs IsParams and then SaveContent, and processEditor writes the accepted value back into that
 * bean. The avatar path runs from the bottom dialog opened by showDialog, through the gallery or
 * camera, to the system crop activity writing to imageUri. UpdateFace then uploads the result, and
 * processHead stores the returned URL. imageUri is kept in the saved instance state because the
 * activity may be recreated while the camera or crop activity is open.
 */
package com.cynolia.bangbangtrading;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.EditorEny;
import com.cynolia.bangbangtrading.entity.InfoEny;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.PictureUtil;
import com.cynolia.bangbangtrading.utils.SDPath;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改基本信息
 */
public class EditorInfoAty extends AppCompatActivity implements View.OnClickListener{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_right)
    private TextView btn_right;
    @ViewInject(R.id.edt_content)
    private EditText edt_content;
    @ViewInject(R.id.img_head)
    private ImageView img_head;
    private ProgressDialog progressDialog;
    /**
     * The shared bean held by the application controller; processEditor and processHead change it
     * in place, so other screens reading it see the new values.
     */
    private InfoEny.UserInfoBean infobead;
    //昵称0，姓名1，电话2
    private int type;
    private String str_content;
    private EditorEny editorEny;

    private Dialog photodialog;
    /**
     * These three request codes are how onActivityResult tells the gallery, camera and crop
     * returns apart.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int CAMERA = 2;
    private static final int TAILORING = 3;
    /**
     * The file the camera writes to and the crop activity's output, later read by UpdateFace.
     */
    private Uri imageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        // Restores imageUri so the CAMERA and TAILORING branches still have a path if the activity
        // was recreated during the external activity.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        initview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    private void initview() {
        // Defaults to 0, the nickname, when the extra is absent.
        type=getIntent().getIntExtra("type",0);
        infobead= MyApplicaction.getController().getInfobead();
        SetEditorType();
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        // An empty head image URL leaves the layout's default image in place.
        if (!TextUtils.isEmpty(infobead.getHead_img()))
        {
            x.image().bind(img_head,infobead.getHead_img(),GetImaOptionsHead());
        }
    }
    private void SetEditorType()
    {
        // A type outside 0 to 2 matches no case, so the title and box keep their layout defaults,
        // yet saving still sends the value as mobile.
        switch (type)
        {
            case 0:
                tv_title.setText("编辑昵称");
                edt_content.setHint("请输入昵称");
                edt_content.setText(infobead.getNick_name());
                edt_content.requestFocus();
                break;
            case 1:
                tv_title.setText("编辑姓名");
                edt_content.setHint("请输入姓名");
                edt_content.setText(infobead.getReal_name());
                edt_content.requestFocus();
                break;
            case 2:
                tv_title.setText("编辑电话");
                edt_content.setHint("请输入电话号码");
                edt_content.setText(infobead.getMobile());
                edt_content.requestFocus();
                break;
        }
    }
    /**
     * xUtils binds these four view ids to this private method; the dialog's buttons use the
     * separate onClick below.
     */
    @Event(value = {R.id.img_back,R.id.img_empty,R.id.btn_right,R.id.img_head},type = View.OnClickListener.class)
    private void OnClick(View v)
    {
        Intent intent=new Intent();
        switch (v.getId())
        {
            case R.id.img_head://修改头像
                showDialog();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_empty:
                edt_content.setText("");
                break;
            case R.id.btn_right:
                SaveContent();
                break;

        }
    }
    private void SaveContent(){
        // The user id is read before validation and sent with every field update.
        String user_id=MyApplicaction.getController().getUser_id();
        if (IsParams())
        {
            RequestParams params=new RequestParams(InterfaceCom.CHANGEINFO);
            params.addBodyParameter("user_id",user_id);
            // The body parameter name follows type, so the same endpoint updates whichever field
            // this screen opened for.
            if (type==0){
                params.addBodyParameter("nick_name",str_content);
            }else if (type==1){
                params.addBodyParameter("real_name",str_content);
            }else {
                params.addBodyParameter("mobile",str_content);
            }
            progressDialog=new ProgressDialog();
            progressDialog.ShowDialog(this,"请稍后");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("修改信息",Decode.decode(result));
                    editorEny=new Gson().fromJson(result,EditorEny.class);
                    processEditor();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.DisMiss();
                    T.show(EditorInfoAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    // onFinished runs after each of the other callbacks, so the dialog is also
                    // closed after a successful save.
                    progressDialog.DisMiss();
                }
            });
        }
    }
    private void processEditor()
    {
        // The shared bean is changed only on status 1, so it matches what the server accepted.
        if (editorEny.getStatus()==1)
        {
            if (type==0){
                MyApplicaction.getController().getInfobead().setNick_name(str_content);
            }else if (type==1){
                MyApplicaction.getController().getInfobead().setReal_name(str_content);
            }else {
                MyApplicaction.getController().getInfobead().setMobile(str_content);
            }
            // No data is attached; the caller can read the new value from the shared bean.
            setResult(RESULT_OK);
            finish();
        }else
        {
            T.show(this,editorEny.getMsg(),Toast.LENGTH_SHORT);
        }
    }
    private boolean IsParams(){
        boolean b=false;
        str_content=edt_content.getText().toString().trim();
        if (TextUtils.isEmpty(str_content))
        {
            T.show(this,"请输入内容",Toast.LENGTH_SHORT);
        }else
        {
            b=true;
        }
        return b;
    }
    private void showDialog(){
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        // The dialog buttons are routed to this activity's View.OnClickListener implementation.
        view.findViewById(R.id.gallery).setOnClickListener(this);
        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        photodialog = new  Dialog(this, R.style.transparentFrameWindowStyle);
        photodialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = photodialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window's y offset is set to the display height, and its width fills the parent;
        // onWindowAttributesChanged applies these values.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        photodialog.onWindowAttributesChanged(wl);
        // Touching outside the dialog closes it without choosing a source.
        photodialog.setCanceledOnTouchOutside(true);
        photodialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Each branch closes the dialog first, before any external activity starts.
                photodialog.dismiss();
                break;
            case R.id.photo:
                photodialog.dismiss();
                selectedpictures();
                break;
            case R.id.gallery:
                photodialog.dismiss();
                selectedgallery();
                break;
        }
    }
    private void selectedgallery() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_ALBUM);
    }
    /**
     * 拍照
     */
    private void selectedpictures() {
        // Names the capture file from the current time formatted yyyyMMddhhmmss in the
        // SDPath.getSDPath directory, and keeps its Uri for the CAMERA return.
        String priname=(String) DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
        File picture = new File(SDPath.getSDPath(this), priname+ ".jpg");
        imageUri = Uri.fromFile(picture);
        Intent camera =  new Intent("android.media.action.IMAGE_CAPTURE");
        // With EXTRA_OUTPUT the camera writes the photo to that file, so the CAMERA branch reads
        // the file and never the result Intent.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(camera, CAMERA);

    }
    /**
     * 裁剪
     *
     * @param uri 目标图片路径
     * @param uri2 输出图片路径
     */
    private void cropImageUri(Uri uri,Uri uri2) {
        Intent intent =  new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The system crop activity is asked for a 1:1 square, scaled, written as JPEG to uri2
        // rather than returned as a bitmap in the Intent.
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // 裁剪后输出图片的地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // Its result comes back as TAILORING, which triggers the upload.
        startActivityForResult(intent, TAILORING);
    }
    private ImageOptions GetImaOptionsHead()
    {
        // Avatars are shown circular, stretched with FIT_XY, and cached in memory, both on load
        // and after an upload.
        ImageOptions imageOptions= new ImageOptions.Builder()
                .setRadius(0)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .setIgnoreGif(false)
                .setCircular(true)
                .build();
        return imageOptions;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            /**
             * 从相册选择图片返回
             */
            case REQUEST_ALBUM:
            {
                try {
                    // If the gallery returns no Intent, getData throws and the catch prints it, so
                    // nothing further happens.
                    Uri url = data.getData();
                    //裁剪图片
                    String priname=(String) DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
                    // The crop writes to a new time-named file, so the picked gallery image is
                    // left as it is.
                    File picture = new File(SDPath.getSDPath(this), priname+ ".jpg");
                    imageUri = Uri.fromFile(picture);
                    cropImageUri(url, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            /**
             * 当选择拍照的时候
             */
            case CAMERA:
            {
                File file=new File(imageUri.getPath());
                //判断uri图片存在
                if(file.exists())
                {
                    // The same Uri is passed as input and output, so the cropped image replaces
                    // the captured photo.
                    cropImageUri(imageUri,imageUri);
                }
                break;
            }
            case TAILORING:
            {
                // Upload only happens when the crop activity reports RESULT_OK.
                if (resultCode == RESULT_OK) {
                    UpdateFace();
                }
                break;
            }
        }
    }
    private void UpdateFace(){
        File file=new File(imageUri.getPath());
        if(file.exists()) {
            try {
                String user_id =MyApplicaction.getController().getUser_id();
                RequestParams params = new RequestParams(InterfaceCom.CHANGEINFO);
                // Multipart mode lets the File parameters below be sent as file parts.
                params.setMultipart(true);
                //压缩图片并保存
                File img = new File(imageUri.getPath());
                Bitmap bitmap = PictureUtil.getSmallBitmap(img.getPath());
                // The reduced bitmap is saved beside the source with a "small_" prefix, so
                // photo.jpg becomes small_photo.jpg, as JPEG at quality 90.
                File pictruesl = new File(SDPath.getSDPath(this), "small_"+img.getName());
                FileOutputStream fos = new FileOutputStream(pictruesl);
                boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                // If compress returns false, the uncompressed cropped file is uploaded instead.
                if (compress) {
                    params.addBodyParameter("head_img", pictruesl);
                } else {
                    params.addBodyParameter("head_img", new File(imageUri.getPath()));
                }
                params.addBodyParameter("user_id", user_id);
                progressDialog=new ProgressDialog();
                progressDialog.ShowDialog(this, "请稍后!");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("修改头像", Decode.decode(result));
                        EditorEny editorEny = new Gson().fromJson(result, EditorEny.class);
                        processHead(editorEny);
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        progressDialog.DisMiss();
                        T.show(EditorInfoAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {
                        progressDialog.DisMiss();
                    }
                    @Override
                    public void onFinished() {
                        progressDialog.DisMiss();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            T.show(this,"图片获取失败!",Toast.LENGTH_SHORT);
        }
    }
    private void processHead(EditorEny editorEny)
    {
        // Only status 0 is treated as failure here; any other status stores the returned URL.
        // processEditor instead needs exactly 1.
        if (editorEny.getStatus()==0){
            T.show(this,editorEny.getMsg(),Toast.LENGTH_SHORT);
        }else {
            //修改头像
            MyApplicaction.getController().getInfobead().setHead_img(editorEny.getHead_url());
            //保存后修改图像
            x.image().bind(img_head,editorEny.getHead_url(),GetImaOptionsHead());
        }

    }

}
