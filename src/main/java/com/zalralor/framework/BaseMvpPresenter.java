package com.zalralor.framework;

/**
 * Works for a screen of type V.
 */
public class BaseMvpPresenter<V extends BaseMvpView> {
}
