/*
 * String constants for preference file and key names; DEFAULT_NAME names the file PrefManager
 * falls back to whenever a null or empty file name is passed.
 */
package com.tencent.mobileqqx.util.pref;

public class PrefKeys {

    public interface CommonKeys {
        public static final String DEFAULT_NAME = "__default__";
        public static final String KEY_MY_ID = "key_my_id";
        public static final String READABLE_DEVICE_NAME = "readable_device_name";
        public static final String CPU_NAME = "cpu_name";
        public static final String GPU_NAME = "gpu_name";
        public static final String SCREEN_HEIGHT = "screen_height";
        public static final String SCREEN_WIDTH = "screen_width";
    }
}
