/*
 * Each call becomes its name followed by each argument's string form, separated by spaces, so
 * touchesBegan(0, 50f, 30f) is stored as "touchesBegan 0 50.0 30.0". The list is copy-on-write, so
 * tests can read it while the game-loop thread appends.
 */
package elvatix.android.games.helmknighttwo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native engine (libnative_methods, not in the project): a Robolectric
 * shadow of NativeMethods. It records each call with its arguments, in order, and answers the
 * engine's queries from the plain settings below. Robolectric does not reset it: tests clear it.
 */
@Implements(NativeMethods.class)
public class ShadowNativeMethods
{
  public static final List<String> calls = new CopyOnWriteArrayList<String>();
  public static boolean multitouchEnabled = true;
  public static boolean backButtonHandled = false;
  
  private static void record(String call, Object... args)
  {
    for(Object arg : args)
      call += " " + arg;
    calls.add(call);
  }
  
  @Implementation
  protected static void init()
  {
    record("init");
  }
  
  @Implementation
  protected static void resize(int width, int height)
  {
    record("resize", width, height);
  }
  
  @Implementation
  protected static void render()
  {
    record("render");
  }
  
  @Implementation
  protected static void resume()
  {
    record("resume");
  }
  
  @Implementation
  protected static void update(double delta)
  {
    record("update", delta);
  }
  
  @Implementation
  protected static void pause()
  {
    record("pause");
  }
  
  @Implementation
  protected static void touchesBegan(int id, float x, float y)
  {
    record("touchesBegan", id, x, y);
  }
  
  @Implementation
  protected static void touchesMoved(int id, float x, float y)
  {
    record("touchesMoved", id, x, y);
  }
  
  @Implementation
  protected static void touchesCancelled(int id, float x, float y)
  {
    record("touchesCancelled", id, x, y);
  }
  
  @Implementation
  protected static void touchesEnded(int id, float x, float y)
  {
    record("touchesEnded", id, x, y);
  }
  
  @Implementation
  protected static void setScreenSize(float width, float height)
  {
    record("setScreenSize", width, height);
  }
  
  @Implementation
  protected static void cleanup()
  {
    record("cleanup");
  }
  
  @Implementation
  protected static boolean handleBackButton()
  {
    record("handleBackButton");
    return backButtonHandled;
  }
  
  @Implementation
  protected static boolean isMultitouchEnabled()
  {
    record("isMultitouchEnabled");
    return multitouchEnabled;
  }
}
