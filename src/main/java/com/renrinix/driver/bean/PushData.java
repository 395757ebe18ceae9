package com.renrinix.driver.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A message from the push server ({@code {"method","code","msg","con"}}) with its {@code con} read
 * as T.
 */
public class PushData<T> {

    @SerializedName("con")
    private T data;

    public T getData() {
        return data;
    }
}
