package com.zalralor.framework;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * A screen whose views ButterKnife binds once its layout is set.
 */
public abstract class BaseMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
