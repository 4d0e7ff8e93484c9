package pt.zon.fonpilotos;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pt.zon.fon";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "1.5.0";
    public static final String BUILD_TIME = "2016-11-28T11:35Z";
    public static final String GIT_SHA = "3fe49a7";
    public static final String CUSTOM_BUILD_VARIANT = "3";
    public static final String JAVA_TAG_DEBUG = "1";
    public static final String JAVA_TAG_RELEASE = "3";
    public static final String JAVA_TAG_STAGING = "2";
}
