/*
 * Lists the user's messages for one of four categories, picked by the "types" intent extra, and
 * lets each row be deleted by swiping it. initview sets the title from the type, builds the swipe
 * menu and starts a GET for the list. A swipe-menu tap stores the row position and opens a
 * PromptDialog. Its right button runs DeleteMsg, which posts the message id for that position;
 * when the reply has status 1, the row is removed from messageEty's list and the adapter is
 * refreshed.
 */
package com.cynolia.bangbangtrading;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.MessageAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.dialog.PromptDialog;
import com.cynolia.bangbangtrading.entity.DelectMsgEty;
import com.cynolia.bangbangtrading.entity.MessageEty;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageAty extends AppCompatActivity implements SwipeMenuListView.OnMenuItemClickListener, PromptDialog.MenuDialogListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_msg)
    private SwipeMenuListView lv_msg;
    /**
     * 1, 2 and 3 select specific categories, and any other value is shown as the message-board
     * title; the number is sent to the server unchanged.
     */
    private int types;
    private String curtype;
    private MessageEty messageEty;
    private ProgressDialog progressDialog;
    private MessageAdp messageAdp;
    private PromptDialog promptDialog;
    private DelectMsgEty delectMsgEty;
    /**
     * Set in onMenuItemClick and read later by DeleteMsg and processdelect across the dialog and
     * the network round trip, so only one deletion is tracked at a time.
     */
    private int curposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_aty);
        //透明化状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        // Defaults to 1 when the extra is missing.
        types = getIntent().getIntExtra("types", 1);
        if (types == 1) {
            curtype = "平台消息";
        } else if (types == 2) {
            curtype = "订单消息";
        } else if (types == 3) {
            curtype = "拍卖消息";
        } else {
            curtype = "留言消息";
        }
        tv_title.setText(curtype);
        initmenu();
        GetMsgData();
    }

    private void initmenu() {
        // Each row gets one gray delete item, 80 dp wide converted to pixels for this screen.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(128, 128, 128)));
                deleteItem.setWidth(ScreenSize.dip2px(MessageAty.this, 80));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        lv_msg.setMenuCreator(creator);
        lv_msg.setOnMenuItemClickListener(this);
    }

    private void GetMsgData() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.MSG);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("types", String.valueOf(types));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                messageEty = new Gson().fromJson(s, MessageEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(MessageAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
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

    private void processdata() {
        if (messageEty.getStatus() == 1) {
            // processdelect later removes entries from messageEty.getMsg_list() by position and
            // calls notifyDataSetChanged on this adapter, so both depend on this same list.
            messageAdp = new MessageAdp(this, messageEty.getMsg_list(), curtype);
            lv_msg.setAdapter(messageAdp);
            // The menu creator is set again only when the list is non-empty. A status other than 1
            // leaves the list without an adapter and shows no message.
            if (messageEty.getMsg_list().size() > 0) {
                initmenu();
            }
        }
    }

    @Event(value = R.id.img_back, type = View.OnClickListener.class)
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Saved because the dialog callbacks carry no position.
        curposition = position;
        promptDialog = PromptDialog.newInstance("是否删除消息", "取消", "删除");
        promptDialog.Setistener(MessageAty.this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        promptDialog.show(ft, "df");
        return false;
    }

    @Override
    public void LiftButtonClick() {
        promptDialog.dismiss();
    }

    @Override
    public void RightButtonClick() {
        promptDialog.dismiss();
        DeleteMsg();

    }

    private void DeleteMsg() {
        // The item is looked up by the stored position at request time, so the list must not
        // change while the dialog is open.
        MessageEty.MsgListBean item = messageAdp.getItem(curposition);
        RequestParams params = new RequestParams(InterfaceCom.DELECTMSG);
        params.addBodyParameter("msg_id", item.getId());
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"正在删除中");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
               delectMsgEty=new Gson().fromJson(s,DelectMsgEty.class);
                processdelect();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(MessageAty.this,getString(R.string.fail),Toast.LENGTH_LONG);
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

    private void processdelect() {
       int status= delectMsgEty.getStatus();
        if (status==1){
          // Removes by index only after the server confirms the deletion; on failure the row stays
          // and the server's message is shown.
          messageEty.getMsg_list().remove(curposition);
            messageAdp.notifyDataSetChanged();
        }else {
            T.show(this,delectMsgEty.getMsg(),Toast.LENGTH_LONG);
        }
    }
}
