/*
 * Subclasses call launch inside each test, and call quit when they need a fresh activity.
 * resetEngine first clears the static call log and settings, which outlive each test, and stubs
 * the texture ids. quitIfRunning destroys any live activity, so the helpers and engine are cleaned
 * up before the next test. waitFor polls for work done on the game-loop thread.
 */
package elvatix.android.games.helmknighttwo;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches GameActivity on Robolectric as Android starts the game (a 320x470 dp screen at density
 * 2), with the engine stand-in cleared, and quits it after each test. The GL thread never gets a
 * surface here, so tests call the renderer as it would, with a mocked GL10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public abstract class GameLaunch
{
  /**
   * This is the shadow's own static list, so clearing it here clears the log the engine writes to.
   */
  protected final List<String> engine = ShadowNativeMethods.calls;
  protected final GL10 gl = mock(GL10.class);
  protected ActivityController<GameActivity> controller;
  protected GameActivity activity;
  protected GameView view;
  protected GameRenderer renderer;
  
  @Before
  public void resetEngine()
  {
    engine.clear();
    ShadowNativeMethods.multitouchEnabled = true;
    ShadowNativeMethods.backButtonHandled = false;
    // The host's media shadow needs to be told what each track is before MediaPlayer.create works.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    // Every texture id requested gets 42, the value HelpersTest expects.
    doAnswer(call -> ((int[]) call.getArgument(1))[0] = 42).when(gl).glGenTextures(eq(1), any(int[].class), eq(0));
  }
  
  protected void launch()
  {
    // setup drives the activity through create, start and resume, so onCreate and onResume both
    // run.
    controller = Robolectric.buildActivity(GameActivity.class).setup();
    activity = controller.get();
    view = activity.findViewById(R.id.gameview);
    // Set by GameView.begin through GLSurfaceView.setRenderer.
    renderer = ReflectionHelpers.getField(view, "mRenderer");
  }
  
  protected void quit()
  {
    controller.pause().stop().destroy();
  }
  
  @After
  public void quitIfRunning()
  {
    // Skips tests that never launched or that already quit.
    if(activity != null && !activity.isDestroyed())
      quit();
  }
  
  protected static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    // Makes up to 300 tries 10 ms apart, about 3 s, then checks once more so that a timeout fails
    // the test.
    for(int i=0;i<300 && !condition.getAsBoolean();i++)
      Thread.sleep(10);
    assertTrue(condition.getAsBoolean());
  }
}
