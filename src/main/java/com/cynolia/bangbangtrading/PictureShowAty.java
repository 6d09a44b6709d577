/*
 * Shows a swipeable gallery of the image URLs passed in the "urls" string-list extra. initview
 * builds one ImageView per URL; each shares a fill-parent layout and uses this activity as its
 * click listener. The list of views is handed to PagerAdp on the ViewPager. Tapping any image
 * closes the screen.
 */
package com.cynolia.bangbangtrading;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynolia.bangbangtrading.base.PagerAdp;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 显示图片界面
 */
public class PictureShowAty extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    private LinearLayout.LayoutParams mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_show_aty);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        // The layout params are created once and shared by every page view.
        if (mParams==null){
            mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
        }

        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        List<ImageView> viewlist=new ArrayList<>();
        // Pages follow the order of the URL list, so for three URLs the pager gets three views at
        // positions 0 to 2.
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageview=new ImageView(this);
            imageview.setOnClickListener(this);
            imageview.setLayoutParams(mParams);
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            x.image().bind(imageview,urls.get(i), ImaOptionsMange.GetImageOptions());
            viewlist.add(imageview);
        }
        PagerAdp pagerAdp=new PagerAdp(this,viewlist);
        viewpager.setAdapter(pagerAdp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * Every page image uses this listener, so a tap on any picture finishes the activity.
     */
    @Override
    public void onClick(View v) {
       finish();
    }
}
