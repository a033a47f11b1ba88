package com.miletor.shotclassifier.model;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int sqlite_triggers=0x7f020226;
    }
}
