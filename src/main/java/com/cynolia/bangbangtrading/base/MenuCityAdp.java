package com.cynolia.bangbangtrading.base;

import android.content.Context;

import com.cynolia.bangbangtrading.entity.CityEty;

import java.util.List;

/**
 * Cities of the chosen province in the area filter menu, shown as the provinces are; none is selected at first.
 */
public class MenuCityAdp extends MenuProvinceAdp {

    public MenuCityAdp(Context context, List<CityEty> data) {
        super(context, data);
        Setposition(-1);
    }
}
