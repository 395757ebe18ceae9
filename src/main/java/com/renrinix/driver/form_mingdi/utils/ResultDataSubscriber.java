package com.renrinix.driver.form_mingdi.utils;

import com.dralalia.xldutils.activitys.BaseActivity;

/**
 * The library's answer subscriber for the carpool module's calls: code 0 to onSuccess, else
 * onError with a toast, the screen's loading dialog ended either way.
 */
public abstract class ResultDataSubscriber<T> extends com.dralalia.xldutils.network.utils.ResultDataSubscriber<T> {

    public ResultDataSubscriber(BaseActivity activity) {
        super(activity);
    }
}
