package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base type (see com.tencent.mm.sdk.openapi.WXAPIFactory).
 */
public abstract class BaseReq {

    public abstract int getType();
}
