package dev.teltatro.scorza;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "dev.teltatro.scorza";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1090199;

  public static final String VERSION_NAME = "1.9.1";

  public static final String GIT_HASH = "5baa96b";

  public static final String BUILD_DATE = "2026-08-04";
}
