/*
 * Gathers one Intent over chained calls and launches it from a Fragment or a Context. go sets the
 * target class and marks that a target exists, the put calls add extras to the same Intent, and
 * start or startForResult send it through the fragment when one was given, else through the
 * context.
 */
package com.dralalia.xldutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Starts an activity in steps: {@code create(..).go(Target.class).put(key, value).start()}. Target
 * and extras may be given in any order; without a target, start does nothing.
 */
public class ActivityUtil {

    private final Context context;
    private final Fragment fragment;
    /**
     * One Intent per builder: calling start twice launches it twice with the same extras.
     */
    private final Intent intent = new Intent();
    /**
     * Set only by go; start and startForResult return without launching while it is false.
     */
    private boolean hasTarget;

    private ActivityUtil(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static ActivityUtil create(Context context) {
        return new ActivityUtil(context, null);
    }

    /** Results of startForResult go to the fragment's onActivityResult. */
    public static ActivityUtil create(Fragment fragment) {
        // The fragment's activity is read once, here, and kept as the context that go and start
        // use.
        return new ActivityUtil(fragment.getActivity(), fragment);
    }

    public ActivityUtil go(Class<?> cls) {
        // Calling go again replaces the target; extras already put stay.
        intent.setClass(context, cls);
        hasTarget = true;
        return this;
    }

    public ActivityUtil put(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityUtil put(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityUtil put(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityUtil put(String key, double value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * A boxed Integer, Boolean or Double argument picks this overload, since Java tries it before
     * unboxing to the primitive ones.
     */
    public ActivityUtil put(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityUtil put(String key, Parcelable value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityUtil putParcelableList(String key, ArrayList<? extends Parcelable> value) {
        intent.putParcelableArrayListExtra(key, value);
        return this;
    }

    public ActivityUtil putStringList(String key, ArrayList<String> value) {
        intent.putStringArrayListExtra(key, value);
        return this;
    }

    public void start() {
        if (!hasTarget) {
            return;
        }
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /** Needs an Activity or a Fragment to receive the result. */
    public void startForResult(int requestCode) {
        if (!hasTarget) {
            return;
        }
        // Without a fragment the context is cast to Activity, so a builder made from any other
        // Context throws ClassCastException here.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
