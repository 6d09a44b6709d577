package com.cynolia.bangbangtrading.base;

import android.content.Context;

import java.util.Arrays;

/**
 * Sort orders of the sort filter menu; the selected one (selectposition) is shown in orange.
 */
public class MenuSoftAdp extends MenuAdp<String> {

    public MenuSoftAdp(Context context, String[] data) {
        super(context, Arrays.asList(data), 0);
    }

    @Override
    protected String name(String item) {
        return item;
    }
}
