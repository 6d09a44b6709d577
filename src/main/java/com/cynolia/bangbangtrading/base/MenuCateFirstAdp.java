package com.cynolia.bangbangtrading.base;

import android.content.Context;

import com.cynolia.bangbangtrading.entity.GoodListEty;

import java.util.List;

/**
 * First-level goods categories of the category filter menu; the selected one is shown in orange.
 */
public class MenuCateFirstAdp extends MenuAdp<GoodListEty.TypeListBean> {

    public MenuCateFirstAdp(Context context, List<GoodListEty.TypeListBean> data) {
        super(context, data, 0);
    }

    @Override
    protected String name(GoodListEty.TypeListBean item) {
        return item.getType_name();
    }
}
