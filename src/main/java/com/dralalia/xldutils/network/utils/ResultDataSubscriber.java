package com.dralalia.xldutils.network.utils;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.fragment.RecyclerViewFragment;

import rx.Subscriber;

/**
 * Subscriber of a server answer: code 0 goes to {@link #onSuccess}, any other code, a
 * {@link ResultException} and a failed request go to {@link #onError(int, String)}. When the
 * request ends either way, the owner's loading dialog (and a list's refresh) ends too. The owner
 * is a screen or a list page.
 */
public abstract class ResultDataSubscriber<T> extends Subscriber<ResultData<T>> {

    /** Code of a request that got no answer from the server. */
    private static final int ERROR_NETWORK = -1;

    private BaseActivity activity;
    private RecyclerViewFragment fragment;

    public ResultDataSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    public ResultDataSubscriber(RecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onSuccess(String msg, T data);

    protected void onError(int code, String msg) {
        if (shouldShowErrorToast()) {
            showToast(msg);
        }
    }

    protected boolean shouldShowErrorToast() {
        return true;
    }

    public void showToast(String msg) {
        BaseActivity owner = fragment == null ? activity : (BaseActivity) fragment.getActivity();
        if (owner != null) {
            owner.showToast(msg);
        }
    }

    private void end() {
        if (fragment != null) {
            fragment.dismissDialog();
        } else {
            activity.dismissDialog();
        }
    }

    @Override
    public void onNext(ResultData<T> result) {
        end();
        if (result.getResult_code() == 0) {
            onSuccess(result.getMessage(), result.getData());
        } else {
            onError(result.getResult_code(), result.getMessage());
        }
    }

    @Override
    public void onCompleted() {
        end();
    }

    @Override
    public void onError(Throwable e) {
        end();
        if (e instanceof ResultException) {
            onError(((ResultException) e).getCode(), e.getMessage());
        } else {
            e.printStackTrace();
            onError(ERROR_NETWORK, "网络连接失败，请稍后重试");
        }
    }
}
