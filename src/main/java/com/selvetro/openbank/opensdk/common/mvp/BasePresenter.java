package com.selvetro.openbank.opensdk.common.mvp;

/**
 * Presenter registered with a base screen; detached when the screen is destroyed.
 */
public interface BasePresenter {
    void onDettach();
}
