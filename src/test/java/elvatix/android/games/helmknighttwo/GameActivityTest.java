/*
 * Runs GameActivity through launch, pause and resume, back presses and quitting, and checks the
 * effects on GameView fields, helper statics, the recorded native calls and the AppRater
 * preferences. The rating tests write launch_count and date_firstlaunch before launching, because
 * onCreate both bumps the count and decides whether to show the dialog.
 */
package elvatix.android.games.helmknighttwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GameActivityTest extends GameLaunch
{
  /**
   * Milliseconds in a day, used to backdate the first launch.
   */
  private static final long DAY = 24 * 60 * 60 * 1000L;
  
  @Test
  public void launchShowsGameViewSizedInDpWithHelpersReady()
  {
    launch();
    
    // The xhdpi config has density 2, so screen sizes are half the pixel size and oneByDensity is
    // 1/2.
    assertEquals(320F, (float) getField(view, "screenWidth"), 0);
    assertEquals(470F, (float) getField(view, "screenHeight"), 0);
    assertEquals(0.5F, (float) getField(view, "oneByDensity"), 0);
    assertNotNull(renderer);
    assertTrue(AudioHelper.isAudioEnabled());
    assertNotNull(DataHelper.readFromBundledFile("one"));
    assertNotNull(getStaticField(TextureHelper.class, "assetManager"));
    assertEquals(1, prefs().getLong("launch_count", 0));
  }
  
  @Test
  public void pauseStopsAudioEngineAndLoopThenNextSurfaceResumes()
  {
    launch();
    // No GL thread calls this under Robolectric, so the test creates the first surface itself.
    renderer.onSurfaceCreated(gl, null);
    AudioHelper.loadBGM("menu");
    AudioHelper.playBGM("menu", 1);
    MediaPlayer music = ((MediaPlayer[]) getStaticField(AudioHelper.class, "bgms"))[0];
    
    controller.pause();
    assertTrue(engine.contains("pause"));
    assertFalse(music.isPlaying());
    assertNull(getField(view, "gameThread"));
    
    controller.resume();
    engine.clear();
    // A later surface resumes the engine instead of initialising it again.
    renderer.onSurfaceCreated(gl, null);
    assertEquals("resume", engine.get(0));
    assertFalse(engine.contains("init"));
    assertTrue(music.isPlaying());
    assertNotNull(getField(view, "gameThread"));
  }
  
  @Test
  public void backGoesToEngineAndFinishesOnlyWhenNotTaken()
  {
    launch();
    
    ShadowNativeMethods.backButtonHandled = true;
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    
    ShadowNativeMethods.backButtonHandled = false;
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    // Both presses reach the engine, whichever answer it gives.
    assertEquals(2, Collections.frequency(engine, "handleBackButton"));
  }
  
  @Test
  public void quitCleansUpEngineHelpersAndView()
  {
    launch();
    quit();
    
    assertTrue(engine.contains("cleanup"));
    assertNull(getStaticField(AudioHelper.class, "soundPool"));
    // After quit the data helper gives null even for a bundled file that exists.
    assertNull(DataHelper.readFromBundledFile("one"));
    assertNull(getStaticField(TextureHelper.class, "textures"));
    assertNull(getField(view, "gameRenderer"));
  }
  
  @Test
  public void ratingDialogFromFifthLaunchTwoDaysOnRatesInMarket()
  {
    // A launch count of 4 and a first launch three days back make this the fifth launch, past the
    // two-day wait, so the dialog shows.
    prefs().edit().putLong("launch_count", 4).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
    launch();
    
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Index 1 is Rate, which opens the store page and dismisses the dialog.
    button(dialog, 1).performClick();
    Intent market = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, market.getDataString());
    assertFalse(dialog.isShowing());
  }
  
  @Test
  public void ratingDialogWaitsTwoDaysThenRemindsUntilNoThanks()
  {
    // The first launch is one day back, so the count still rises to 5 but no dialog shows before
    // two days have passed.
    prefs().edit().putLong("launch_count", 4).putLong("date_firstlaunch", System.currentTimeMillis() - DAY).commit();
    launch();
    assertEquals(5, prefs().getLong("launch_count", 0));
    assertNull(ShadowDialog.getLatestDialog());
    
    prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
    relaunch();
    // The sixth launch shows the dialog, and index 2 is Remind me later.
    button(ShadowDialog.getLatestDialog(), 2).performClick();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    
    relaunch();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // The seventh launch asks again, and index 3 is No, thanks.
    button(dialog, 3).performClick();
    assertFalse(dialog.isShowing());
    
    relaunch();
    // After No, thanks the count stays at 7 and no third dialog appears.
    assertEquals(7, prefs().getLong("launch_count", 0));
    assertEquals(2, ShadowDialog.getShownDialogs().size());
  }
  
  private SharedPreferences prefs()
  {
    return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
  }
  
  private void relaunch()
  {
    // Destroys the old activity so that onDestroy cleans up, then builds a new one whose onCreate
    // runs AppRater again.
    quit();
    launch();
  }
  
  // The dialog's content: its text, then the Rate, Remind me later and No, thanks buttons.
  private static View button(Dialog dialog, int index)
  {
    return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
  }
}
