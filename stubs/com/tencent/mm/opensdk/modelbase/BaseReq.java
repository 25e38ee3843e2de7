package com.tencent.mm.opensdk.modelbase;

/** Stand-in for a request to the WeChat app. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
