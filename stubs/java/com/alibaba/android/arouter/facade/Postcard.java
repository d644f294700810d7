// Replaces the router's Postcard (com.alibaba.android.arouter): opens the routed Activity or creates the routed Fragment.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

public final class Postcard {
    private static final String TAG = Postcard.class.getSimpleName();
    private final String mPath;
    private final String mClassName;
    private final Context mContext;
    private Bundle mExtras = new Bundle();

    public Postcard(String path, String className, Context context) {
        mPath = path;
        mClassName = className;
        mContext = context;
    }

    public Postcard with(Bundle bundle) {
        mExtras = bundle;
        return this;
    }

    public Object navigation() {
        if (mClassName == null) {
            Log.w(TAG, "route not found: " + mPath);
            return null;
        }
        try {
            Class<?> target = Class.forName(mClassName);
            if (Activity.class.isAssignableFrom(target)) {
                // Always adds FLAG_ACTIVITY_NEW_TASK, while the real router adds it only when the
                // context is not an Activity.
                mContext.startActivity(new Intent(mContext, target).putExtras(mExtras)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return null;
            }
            Fragment fragment = (Fragment) target.getConstructor().newInstance();
            fragment.setArguments(mExtras);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(mClassName, e);
        }
    }
}
