package com.zaltelio.podair;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zaltelio.podair";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 72;
    public static final String VERSION_NAME = "1.5.4";
}
