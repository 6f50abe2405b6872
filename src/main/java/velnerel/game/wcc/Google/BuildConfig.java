package velnerel.game.wcc.Google;

public final class BuildConfig {
    public static final String APPLICATION_ID = "velnerel.game.wcc.Google";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 202407310;
    public static final String VERSION_NAME = "2.09.07";
}
