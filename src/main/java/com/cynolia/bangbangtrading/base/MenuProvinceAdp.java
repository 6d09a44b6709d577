package com.cynolia.bangbangtrading.base;

import android.content.Context;

import com.cynolia.bangbangtrading.entity.CityEty;

import java.util.List;

/**
 * Provinces of the area filter menu; the selected one is shown in orange.
 */
public class MenuProvinceAdp extends MenuAdp<CityEty> {

    public MenuProvinceAdp(Context context, List<CityEty> data) {
        super(context, data, 0);
    }

    @Override
    protected String name(CityEty item) {
        return item.getName();
    }
}
