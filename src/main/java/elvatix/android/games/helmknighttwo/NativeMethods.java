package elvatix.android.games.helmknighttwo;

/**
 * Bridge to the native_methods library, which is loaded when the class is first used.
 * Every method is static synchronized on NativeMethods.class. So render and resize on the GL
 * thread, update on GameThread and touch calls on the UI thread never run at the same time.
 */
public class NativeMethods
{
  static {System.loadLibrary("native_methods");}

  // implemented in the native library
  public synchronized native static void init();
  public synchronized native static void resize(int width, int height);
  public synchronized native static void render();
  public synchronized native static void resume();
  public synchronized native static void update(double delta);
  public synchronized native static void pause();
  public synchronized native static void touchesBegan(int id, float x, float y);
  public synchronized native static void touchesMoved(int id, float x, float y);
  public synchronized native static void touchesCancelled(int id, float x, float y);
  public synchronized native static void touchesEnded(int id, float x, float y);
  public synchronized native static void setScreenSize(float width, float height);
  public synchronized native static void cleanup();
  public synchronized native static void onAdLoaded();
  public synchronized native static void onAdFailed();
  public synchronized native static boolean handleBackButton();
  public synchronized native static boolean isAccelerometerEnabled();
  public synchronized native static boolean isMultitouchEnabled();
}
