/*
 * Streams a file to OkHttp in chunks of up to 8192 bytes. After each chunk it reports the running
 * byte count and the file's length to an optional ProgressListener. The content type is always
 * application/octet-stream.
 */
package com.renrinix.driver.retrofit.requestbody;

import com.renrinix.driver.network.utils.ProgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file as a request body that tells the listener (if any) how many of its bytes have been
 * written as it goes.
 */
public class UploadFileRequestBody extends RequestBody {

    private static final MediaType TYPE = MediaType.parse("application/octet-stream");

    private final File file;
    private final ProgressListener listener;

    public UploadFileRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return TYPE;
    }

    @Override
    public long contentLength() {
        // The file's size on disk when asked, which File.length gives as 0 if the file does not
        // exist.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long length = contentLength();
        long written = 0;
        Source source = Okio.source(file);
        try {
            // Reads up to 8192 bytes straight into the sink's buffer. read returns -1 at the end
            // of the file.
            for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                // Flushing each chunk sends it before it is counted, so progress follows bytes
                // handed on to the network rather than bytes sitting in the buffer.
                sink.flush();
                written += n;
                if (listener != null) {
                    // isFinish is true once written reaches the length. A 20000-byte file reports
                    // 8192, 16384, then 20000 with true, while an empty file reports nothing at
                    // all.
                    listener.onProgress(written, length, written == length);
                }
            }
        } finally {
            // Closes the file even when writing to the sink throws.
            source.close();
        }
    }
}
