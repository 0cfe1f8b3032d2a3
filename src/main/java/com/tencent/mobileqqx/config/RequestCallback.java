package com.tencent.mobileqqx.config;

public interface RequestCallback {
    void fail();

    void success();
}
