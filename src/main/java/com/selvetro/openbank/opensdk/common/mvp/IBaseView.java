package com.selvetro.openbank.opensdk.common.mvp;

/**
 * View side of the presenters: told when a refresh ends or a load fails.
 */
public interface IBaseView {
    void refreshFinish();

    void loadDataFail();
}
