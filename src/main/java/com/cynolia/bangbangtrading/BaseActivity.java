package com.cynolia.bangbangtrading;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that set up their views in iniView().
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract void iniView();
}
