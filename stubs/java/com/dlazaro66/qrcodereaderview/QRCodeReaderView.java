package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for QRCodeReaderView (com.dlazaro66.qrcodereaderview, not served here; a camera
 * device): a plain view with no camera behind it. While started, each code that it decodes
 * ({@link #decode}, where a camera frame would come in) goes to the read listener.
 */
public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private OnQRCodeReadListener listener;
    private boolean started;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void startCamera() {
        started = true;
    }

    public void stopCamera() {
        started = false;
    }

    /** A code decoded from the camera's picture: handed to the listener while the camera runs. */
    public void decode(String text) {
        if (started && listener != null) {
            listener.onQRCodeRead(text, new PointF[0]);
        }
    }
}
