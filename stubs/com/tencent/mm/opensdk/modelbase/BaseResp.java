package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat app's answer: 0 done, -1 failed, -2 cancelled by the player. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
