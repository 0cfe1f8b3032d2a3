package com.tencent.mobileqqx.util;

import android.os.Looper;

import androidx.annotation.e0;
import androidx.lifecycle.j_2;
import androidx.lifecycle.o;
import androidx.lifecycle.p;

import com.talrobex.framework.utils.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

//基于LiveData的进程内事件总线
public class LiveDataEventBus {

    private static final String TAG = "LiveDataEvents";

    /**
     * Created on first use under the class lock.
     */
    private static LiveDataEventBus instance = null;

    /**
     * Maps each event name to one holder. Every access to the map goes through
     * synchronized(events).
     */
    private final Map<String, o<Object>> events;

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
     * Keeps one registration per name. An existing holder is dropped through removeObserver, which
     * re-enters the same lock, and a fresh holder is installed.
     */
    @e0
    public void observe(j_2 owner, String eventName, p<Object> callback) {
        o<Object> event;
        synchronized (this.events) {
            event = this.events.get(eventName);
            if (event != null) {
                LogUtil.log(TAG, "event has register: " + eventName);
                removeObserver(eventName, owner);
            }
            event = new o<>();
            this.events.put(eventName, event);
        }
        event.a(owner, callback);
    }

    /**
     * Removes the whole entry for the name, not just this owner. Later posts to it are only logged
     * until observe is called again.
     */
    public void removeObserver(String eventName, j_2 owner) {
        o<Object> event;
        synchronized (this.events) {
            event = this.events.remove(eventName);
        }
        if (event != null) {
            event.a(owner);
        }
    }

    /**
     * 投递消息，非主线程与主线程分别使用不同的投递方式；事件未注册时只记录日志
     */
    public void post(String eventName, Object value) {
        o<Object> event;
        synchronized (this.events) {
            event = this.events.get(eventName);
        }
        if (event == null) {
            LogUtil.log(TAG, "event has not register: " + eventName);
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            event.a(value);
        } else {
            event.b(value);
        }
    }

    /**
     * Clears every name, so each event must be observed again before posts reach anyone.
     */
    public void removeAllObservers(j_2 owner) {
        synchronized (this.events) {
            for (o<Object> liveData : events.values()) {
                liveData.a(owner);
            }
            events.clear();
        }
    }


    public static class EventKeys {
        public static final String GLOBAL_CONFIG_CHANGED = "global_config_changed";
    }
}
