package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the WeChat SDK's version constants: the level from which the WeChat app can pay.
 * The stand-in WeChat app reports this level.
 */
public final class Build {
    public static final int PAY_SUPPORTED_SDK_INT = 0x21000001;

    private Build() {
    }
}
