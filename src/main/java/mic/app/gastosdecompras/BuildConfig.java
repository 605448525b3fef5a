package mic.app.gastosdecompras;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mic.app.gastosdecompras";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.456.G";
  public static final int VERSION_CODE = 96;
}
