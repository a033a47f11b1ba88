package com.miletor.wwise;

public final class R {

    public static final class string {
        public static final int dummy = 0x7f0e03ff;
    }
}
