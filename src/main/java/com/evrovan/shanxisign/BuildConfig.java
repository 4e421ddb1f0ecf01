package com.evrovan.shanxisign;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
