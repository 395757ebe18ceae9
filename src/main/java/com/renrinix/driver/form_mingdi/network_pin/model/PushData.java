package com.renrinix.driver.form_mingdi.network_pin.model;

/**
 * A push message with its {@code con} read as T: the app's {@link com.renrinix.driver.bean.PushData}.
 */
public class PushData<T> extends com.renrinix.driver.bean.PushData<T> {
}
