/*
 * An in-process event bus keyed by event name, holding one MutableLiveData per name in a map that
 * is locked by synchronizing on the map itself. observe attaches a callback to a fresh LiveData
 * for the name. post delivers to whichever LiveData is stored under that name, and the remove
 * methods drop entries. Posting to an unobserved name is only logged, so observe must run before
 * post.
 */
package com.tencent.mobileqqx.util;

import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talrobex.framework.utils.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

//基于LiveData的进程内事件总线
public class LiveDataEventBus {

    private static final String TAG = "LiveDataEvents";

    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile LiveDataEventBus instance = null;

    private final Map<String, MutableLiveData<Object>> events;

    public static LiveDataEventBus getInstance() {
        if (instance == null) {
            synchronized (LiveDataEventBus.class) {
                if (instance == null) {
                    instance = new LiveDataEventBus();
                }
            }
        }
        return instance;
    }

    private LiveDataEventBus() {
        this.events = new HashMap<>();
    }

    /**
     * LiveData.observe must run on the main thread. Observing a name again drops the old entry and
     * this owner's observers on it, then stores a new LiveData. Other owners still attached to the
     * old one stop receiving posts. The new LiveData holds no value, so the callback gets nothing
     * until the next post.
     */
    @MainThread
    public void observe(LifecycleOwner owner, String eventName, Observer<Object> callback) {
        MutableLiveData<Object> event;
        synchronized (this.events) {
            event = this.events.get(eventName);
            if (event != null) {
                LogUtil.log(TAG, "event has register: " + eventName);
                removeObserver(eventName, owner);
            }
            event = new MutableLiveData<>();
            this.events.put(eventName, event);
        }
        event.observe(owner, callback);
    }

    /**
     * Removes the whole entry for eventName, not just this owner, so posts to that name are
     * dropped until someone observes it again.
     */
    public void removeObserver(String eventName, LifecycleOwner owner) {
        MutableLiveData<Object> event;
        synchronized (this.events) {
            event = this.events.remove(eventName);
        }
        if (event != null) {
            event.removeObservers(owner);
        }
    }

    /**
     * 投递消息，非主线程与主线程分别使用不同的投递方式；事件未注册时只记录日志
     */
    public void post(String eventName, Object value) {
        MutableLiveData<Object> event;
        synchronized (this.events) {
            event = this.events.get(eventName);
        }
        if (event == null) {
            LogUtil.log(TAG, "event has not register: " + eventName);
            return;
        }
        // postValue from a background thread delivers later on the main thread, and of several
        // quick posts only the last arrives. setValue on the main thread delivers at once to
        // active observers.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            event.postValue(value);
        } else {
            event.setValue(value);
        }
    }

    /**
     * Clears every event name, including those observed by other owners; their observers stay on
     * LiveData instances that post can no longer reach.
     */
    public void removeAllObservers(LifecycleOwner owner) {
        synchronized (this.events) {
            for (MutableLiveData<Object> liveData : events.values()) {
                liveData.removeObservers(owner);
            }
            events.clear();
        }
    }


    public static class EventKeys {
        public static final String GLOBAL_CONFIG_CHANGED = "global_config_changed";
    }
}
