package com.tencent.mobileqqx.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A WeakHandler acts to stop the possibility of memory leaks with classes
 * that extend handler. You provide a subclass into which you want to implement
 * a onHandle(T t, Message message) method.  This class will then
 * hold onto a weak reference of this instance, thus not providing the ability
 * to be passed to the lower level functions and thus cause a leak.
 *
 */
public abstract class WeakHandler<T> extends Handler {

    /** 弱引用持有的对象，避免内存泄漏 */
    private final WeakReference<T> reference;

    /**
     * Binds to the calling thread's Looper, which must exist.
     */
    public WeakHandler(T reference) {
        this.reference = new WeakReference<>(reference);
    }

    public WeakHandler(T t, Looper loop) {
        super(loop);
        reference = new WeakReference<>(t);
    }

    protected abstract void onHandle(T t,Message message);

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the target was collected are dropped without calling
        // onHandle.
        if (reference.get() != null) {
            onHandle(reference.get(), msg);
        }
    }
}
