package com.zalralor.framework;

/**
 * What a screen shows its presenter.
 */
public interface BaseMvpView {
}
