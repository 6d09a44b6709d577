package com.cynolia.bangbangtrading.base;

import android.content.Context;

import com.cynolia.bangbangtrading.entity.CityEty;

import java.util.List;

/**
 * Districts of the chosen city in the area filter menu, shown as the provinces are; none is selected at first.
 */
public class MenuDistrictAdp extends MenuProvinceAdp {

    public MenuDistrictAdp(Context context, List<CityEty> data) {
        super(context, data);
        Setposition(-1);
    }
}
