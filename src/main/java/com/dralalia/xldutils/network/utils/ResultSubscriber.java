package com.dralalia.xldutils.network.utils;

import com.dralalia.xldutils.activitys.BaseActivity;

import rx.Subscriber;

/**
 * A subscriber owned by a screen: it ends the screen's loading dialog when the stream ends or
 * fails, and shows a failure as a toast.
 */
public class ResultSubscriber<T> extends Subscriber<T> {

    protected BaseActivity mContext;

    public ResultSubscriber(BaseActivity activity) {
        this.mContext = activity;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
        mContext.dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        mContext.dismissDialog();
        mContext.showToast(e.getMessage());
    }
}
