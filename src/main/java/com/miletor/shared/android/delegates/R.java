package com.miletor.shared.android.delegates;

public final class R {}
