package elvatix.android.games.helmknighttwo;

public final class BuildConfig {
  public final static String APPLICATION_ID = "example.android.games.helmknighttwo";
  public final static String BUILD_TYPE = "release";
  public final static boolean DEBUG = false;
  public final static int VERSION_CODE = 8;
  public final static String VERSION_NAME = "1.2.3";
}
