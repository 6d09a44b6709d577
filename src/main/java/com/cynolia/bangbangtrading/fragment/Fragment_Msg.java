/*
 * Shows the message-centre tab: a title bar with the back button hidden and a list filled by
 * FragmentMsgAdp. Tapping a row opens MessageAty for a one-based message type.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.MessageAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.base.FragmentMsgAdp;
import com.cynolia.bangbangtrading.views.MyListView;

public class Fragment_Msg extends Fragment implements AdapterView.OnItemClickListener {
    private MyListView lv_msg;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_msg, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status-bar spacer is shown only on API 19 and later. Below that it is GONE and takes
        // no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            view.findViewById(R.id.v_statebar).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.v_statebar).setVisibility(View.GONE);
        }
        view.findViewById(R.id.img_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText("消息中心");
        lv_msg = (MyListView) view.findViewById(R.id.lv_msg);
        lv_msg.setOnItemClickListener(this);
        FragmentMsgAdp fragmentMsgAdp = new FragmentMsgAdp(getContext());
        lv_msg.setAdapter(fragmentMsgAdp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The extra is one-based, so row 0 sends types 1 and row 2 sends types 3.
        intent.putExtra("types",1 + position);
        intent.setClass(getContext(),MessageAty.class);
        startActivity(intent);
    }
}
