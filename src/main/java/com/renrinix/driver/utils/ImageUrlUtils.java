package com.renrinix.driver.utils;

import com.renrinix.driver.form_mingdi.network_pin.API;

/**
 * Image addresses as the server stores them: a full URL stays, a path is taken under the server's
 * base address, and none gives "".
 */
public class ImageUrlUtils {

    public static String changeUrl(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return API.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }
}
