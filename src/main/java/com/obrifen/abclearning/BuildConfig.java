package com.obrifen.abclearning;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.obrifen.abclearning";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 10505000;

    public static final String VERSION_NAME = "1.5.5";
}
