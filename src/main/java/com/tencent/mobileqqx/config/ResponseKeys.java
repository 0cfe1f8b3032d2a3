package com.tencent.mobileqqx.config;

public interface ResponseKeys {
    String ERRNO = "errno";
    String DATA = "data";
}
