package com.miletor.shared.android;

public final class R {}
