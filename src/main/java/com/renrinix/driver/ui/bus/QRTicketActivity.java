package com.renrinix.driver.ui.bus;

import android.content.Intent;
import android.graphics.PointF;
import android.text.TextUtils;

import butterknife.BindView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.renrinix.driver.R;

/**
 * Scans a ticket's QR code and returns its text (the ticket's order number) once, as extra
 * "result" with RESULT_OK.
 */
public class QRTicketActivity extends TitleActivity implements QRCodeReaderView.OnQRCodeReadListener {
    @BindView(R.id.qrdecoderview)
    QRCodeReaderView qrCodeReaderView;

    @Override
    protected int setContentId() {
        return R.layout.activity_qr_ticket;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("扫码验票");
        qrCodeReaderView.setOnQRCodeReadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrCodeReaderView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrCodeReaderView.stopCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The reader keeps reading while the code is in view: only the first text goes back.
        if (isFinishing() || TextUtils.isEmpty(text)) return;
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
