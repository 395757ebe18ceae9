/*
 * Butter Knife binding that looks up the QR reader view in the source view, assigns it to the
 * activity's field, and clears that field in unbind.
 */
package com.renrinix.driver.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.renrinix.driver.R;

public class QRTicketActivity_ViewBinding<T extends QRTicketActivity> implements Unbinder {
    protected T target;

    @UiThread
    public QRTicketActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.qrCodeReaderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrCodeReaderView'", QRCodeReaderView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.qrCodeReaderView = null;

        this.target = null;
    }
}
