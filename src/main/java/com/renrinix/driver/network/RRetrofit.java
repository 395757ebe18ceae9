/*
 * Builds the Retrofit instance lazily, the first time getInstance is called, and every later call
 * returns that same object. Services created from it share its base URL, its Gson converter and
 * its RxJava call adapter.
 */
package com.renrinix.driver.network;

import com.renrinix.driver.form_mingdi.network_pin.API;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the app's server ({@link API#BASE_URL}): Gson answers, RxJava 1 calls.
 */
public class RRetrofit {

    private static Retrofit retrofit;

    /**
     * synchronized keeps two threads from both seeing null and each building its own instance.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(API.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
