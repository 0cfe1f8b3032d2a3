package com.tencent.mobileqqx.config;

import org.json.JSONException;
import org.json.JSONObject;

public interface RequestModule {
    String getModuleName();

    boolean onResult(boolean success, JSONObject result);

    JSONObject buildParams() throws JSONException;
}
