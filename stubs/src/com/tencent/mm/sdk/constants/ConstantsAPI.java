package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the WeChat SDK's command constants (the old com.tencent.mm.sdk SDK is not served by any registry).
 * The values are WeChat's.
 */
public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
