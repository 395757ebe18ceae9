package com.renrinix.driver.form_mingdi.network_pin.model;

/**
 * The server's answer as the carpool module reads it: the same answer as the library's
 * {@link com.dralalia.xldutils.bean.ResultData}.
 */
public class ResultData<T> extends com.dralalia.xldutils.bean.ResultData<T> {
}
