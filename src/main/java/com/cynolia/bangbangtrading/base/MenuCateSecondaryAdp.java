package com.cynolia.bangbangtrading.base;

import android.content.Context;

import com.cynolia.bangbangtrading.entity.GoodListEty;

import java.util.List;

/**
 * Second-level goods categories of the category filter menu; the selected one is shown in orange.
 */
public class MenuCateSecondaryAdp extends MenuAdp<GoodListEty.SecondLiseBean> {

    public MenuCateSecondaryAdp(Context context, List<GoodListEty.SecondLiseBean> data) {
        super(context, data, -1);
    }

    @Override
    protected String name(GoodListEty.SecondLiseBean item) {
        return item.getType_name();
    }
}
