package app.plugin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.app.extended_plugin";
    public static final String BUILD_TYPE = "release";
}
