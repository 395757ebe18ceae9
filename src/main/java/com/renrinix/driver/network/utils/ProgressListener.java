package com.renrinix.driver.network.utils;

/**
 * Told how far an upload has gone; called on the thread that writes the request.
 */
public interface ProgressListener {

    void onProgress(long bytesWritten, long contentLength, boolean isFinish);
}
