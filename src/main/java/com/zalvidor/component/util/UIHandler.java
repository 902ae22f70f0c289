/*
 * Handler that holds its target only weakly and drops messages once the target is gone or unfit
 * for UI work. A target is unfit when it is a finishing BaseActivity, or a BaseFragment that is
 * not added or is detached. Any other target gets every message while it is still reachable.
 */
package com.zalvidor.component.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.fragment.BaseFragment;

import java.lang.ref.WeakReference;

public class UIHandler<T> extends Handler {

    private static final String TAG = "UIHandler";

    /**
     * Held weakly so that messages waiting in the queue do not keep the activity or fragment from
     * being collected.
     */
    private WeakReference<T> mRef;

    public UIHandler(T referenceObj) {
        this(referenceObj, (Callback) null);
    }

    public UIHandler(T referenceObj, Callback callback) {
        super(callback);
        mRef = new WeakReference<T>(referenceObj);
    }

    public UIHandler(T referenceObj, Looper looper) {
        this(referenceObj, looper, null);
    }

    public UIHandler(T referenceObj, Looper looper, Callback callback) {
        super(looper, callback);
        mRef = new WeakReference<T>(referenceObj);
    }

    @Override
    public void dispatchMessage(Message msg) {
        T obj = mRef.get();
        if (null != obj) {
            String className = obj.getClass().getSimpleName();
            if (isActivityFinishing(obj)) {
                Log.d(TAG, "the activity[" + className + "] is finishing...");
                return;
            } else if (isFragmentNotAttached(obj)) {
                Log.d(TAG, "the fragment[" + className + "] is not attached...");
                return;
            }

            super.dispatchMessage(msg);
        }
    }

    private boolean isActivityFinishing(T obj) {
        if (obj instanceof BaseActivity) {
            return ((BaseActivity)obj).isFinishing();
        }
        return false;
    }

    private boolean isFragmentNotAttached(T obj) {
        if (obj instanceof BaseFragment) {
            return !FragmentCompat.allowHandleUI((BaseFragment) obj);
        }
        return false;
    }

    public T getReferenceObject() {
        return mRef.get();
    }

}
