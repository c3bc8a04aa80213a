package com.sytera.warzonegetaway;

public final class BuildConfig {

    public static final boolean DEBUG = false;
}
