/*
 * Butter Knife binding that assigns eleven view fields of the activity from the source view and
 * routes clicks on tv_action to onViewClick. unbind nulls those fields, detaches the click
 * listener and drops the target.
 */
package com.renrinix.driver.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;

public class ScanTicketDetailActivity_ViewBinding<T extends ScanTicketDetailActivity> implements Unbinder {
    protected T target;
    /**
     * The tv_action view has no field on the activity, so it is kept here so that unbind can
     * remove its listener.
     */
    private View tvActionView;

    @UiThread
    public ScanTicketDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field name goes into that message.
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_start_city = Utils.findRequiredViewAsType(source, R.id.tv_start_city, "field 'tv_start_city'", TextView.class);
        target.tv_bus_time = Utils.findRequiredViewAsType(source, R.id.tv_bus_time, "field 'tv_bus_time'", TextView.class);
        target.tv_end_city = Utils.findRequiredViewAsType(source, R.id.tv_end_city, "field 'tv_end_city'", TextView.class);
        target.tv_end_station = Utils.findRequiredViewAsType(source, R.id.tv_end_station, "field 'tv_end_station'", TextView.class);
        target.tv_start_station = Utils.findRequiredViewAsType(source, R.id.tv_start_station, "field 'tv_start_station'", TextView.class);
        target.ttlv_order_time = Utils.findRequiredViewAsType(source, R.id.ttlv_order_time, "field 'ttlv_order_time'", TwoTextLinearView.class);
        target.ttlv_order_number = Utils.findRequiredViewAsType(source, R.id.ttlv_order_number, "field 'ttlv_order_number'", TwoTextLinearView.class);
        target.ttlv_passengers = Utils.findRequiredViewAsType(source, R.id.ttlv_passengers, "field 'ttlv_passengers'", TwoTextLinearView.class);
        target.ttlv_contact_people = Utils.findRequiredViewAsType(source, R.id.ttlv_contact_people, "field 'ttlv_contact_people'", TwoTextLinearView.class);
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        View view;
        // The "method 'onViewClick'" text names the click handler in the error if tv_action is
        // missing.
        view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClick'");
        tvActionView = view;
        // DebouncingOnClickListener drops repeated taps that come in quick succession, which
        // limits duplicate goBus requests from one burst of clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_time = null;
        target.tv_start_city = null;
        target.tv_bus_time = null;
        target.tv_end_city = null;
        target.tv_end_station = null;
        target.tv_start_station = null;
        target.ttlv_order_time = null;
        target.ttlv_order_number = null;
        target.ttlv_passengers = null;
        target.ttlv_contact_people = null;
        target.tv_tips = null;

        // Removing the listener drops the anonymous listener's reference to the activity held by
        // the view.
        tvActionView.setOnClickListener(null);
        tvActionView = null;

        this.target = null;
    }
}
