/*
 * Shows the signed-in user's profile and sends each edit to EditorInfoAty. onCreate injects the
 * annotated views and fills them from the info bean held by MyApplicaction's controller. Tapping
 * the head image or a row starts EditorInfoAty for a result with an integer "type" extra. Any
 * return under REFRESH re-reads the same bean and redraws. The activity registers itself with the
 * controller's activity manager on create and removes itself on destroy.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.entity.InfoEny;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.SetState;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  个人资料界面
 */
public class PersonalInfoAty extends AppCompatActivity {
    /**
     * Request code for the editor; onActivityResult refreshes the info when it comes back.
     */
    private static final int REFRESH = 0;
    /**
     * Holds this activity and is used as the Context for view injection and for the editor
     * intents.
     */
    private PersonalInfoAty context;
    @ViewInject(R.id.img_head)
    private ImageView img_head;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_realname)
    private TextView tv_realname;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_aty);
        // The translucent status bar setup runs only on API 19 (KitKat) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        context=this;
        // The @ViewInject fields stay unset until this injection runs, so SetUserUp has to come
        // after it.
        x.view().inject(context);
        SetUserUp();
    }

    /**
     * Reads the bean fresh from the controller on every call, so a second call after an edit shows
     * whatever the controller now holds.
     */
    private void SetUserUp() {
        InfoEny.UserInfoBean infobead = MyApplicaction.getController().getInfobead();
        tv_title.setText("个人资料");
        x.image().bind(img_head, infobead.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        // An empty or null nickname falls back to the placeholder "新用户". The real name and phone
        // are shown as they are.
        tv_nickname.setText(TextUtils.isEmpty(infobead.getNick_name())?"新用户": infobead.getNick_name());
        tv_realname.setText(infobead.getReal_name());
        tv_phone.setText(infobead.getMobile());
    }

    @Event(type = View.OnClickListener.class,value = {R.id.img_back,R.id.img_head,R.id.ll_nickname,R.id.ll_realname,R.id.ll_phone})
    private void OnClick(View v){
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            // The head image opens the editor with type 0, the same type as the nickname row. The
            // real name row uses 1 and the phone row uses 2.
            case R.id.img_head://头像
                intent.putExtra("type",0);
                intent.setClass(context,EditorInfoAty.class);
                startActivityForResult(intent,REFRESH);
                break;
            case R.id.ll_nickname://昵称
                intent.putExtra("type",0);
                intent.setClass(context,EditorInfoAty.class);
                startActivityForResult(intent,REFRESH);
                break;
            case R.id.ll_realname://姓名
                intent.putExtra("type",1);
                intent.setClass(context,EditorInfoAty.class);
                startActivityForResult(intent,REFRESH);
                break;
            case R.id.ll_phone://手机号码
                intent.putExtra("type",2);
                intent.setClass(context,EditorInfoAty.class);
                startActivityForResult(intent,REFRESH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Refreshes for any result code, including a cancelled edit.
            case REFRESH:
                SetUserUp();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
