/*
 * Shows one of four server-hosted text pages in a WebView, chosen by the integer "type" extra, and
 * sets a matching title. The WebView is configured first and the page is loaded after that; the
 * back button just closes the screen.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.utils.SetState;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebAty extends AppCompatActivity {

    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        // A missing extra defaults to 0, the platform introduction page.
        type = getIntent().getIntExtra("type", 0);
        // Settings are applied before initdata calls loadUrl, so the first load already runs with
        // them.
        initwebview();
        initdata();
    }

    private void initdata() {
        // Values 0 to 3 pick the title and URL; any other value leaves the title unset and loads
        // nothing.
        switch (type) {
            case 0:
                tv_title.setText("平台介绍");
                webview.loadUrl(InterfaceCom.ABOUTTERR);
                break;
            case 1:
                tv_title.setText("关于软件");
                webview.loadUrl(InterfaceCom.ABOUTUS);
                break;
            case 2:
                tv_title.setText("购买规则");
                webview.loadUrl(InterfaceCom.ABOUTREGULAR);
                break;
            case 3:
                tv_title.setText("注册协议");
                webview.loadUrl(InterfaceCom.REGTEXT);
                break;
        }
    }

    private void initwebview() {
        WebSettings webSettings = webview.getSettings();
        // Saving passwords and form data is turned off, JavaScript is on for the loaded pages, and
        // zoom is disabled.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // JavaScript alerts fall through to the default WebChromeClient handling.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Event(value = {R.id.img_back}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page from the activity manager it joined in onCreate.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
