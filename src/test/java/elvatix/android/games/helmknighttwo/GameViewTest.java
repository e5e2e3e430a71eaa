/*
 * Tests GameView's renderer callbacks, game loop and touch handling through the native calls they
 * record. Surface callbacks are made by hand with the mocked GL. The loop runs on its own thread,
 * so its effects are awaited with waitFor. Touch events are built in view pixels and must reach
 * the engine in screen units.
 */
package elvatix.android.games.helmknighttwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class GameViewTest extends GameLaunch
{
  @Test
  public void firstSurfaceLoadsTexturesInitsEngineThenResizesAndDraws() throws Exception
  {
    launch();
    // Drops the calls made while launching, so the list starts with the surface's calls.
    engine.clear();
    
    renderer.onSurfaceCreated(gl, null);
    // Seven textures are loaded, each given one id by its own call.
    verify(gl, times(7)).glGenTextures(eq(1), any(int[].class), eq(0));
    // init comes before the engine learns the 320x470 dp screen size.
    assertEquals(Arrays.asList("init", "setScreenSize 320.0 470.0"), Arrays.asList(engine.toArray()).subList(0, 2));
    // The loop's first update has a delta of zero.
    waitFor(() -> engine.contains("update 0.0"));
    
    // resize gets the surface size in pixels, not in dp.
    renderer.onSurfaceChanged(gl, 640, 940);
    renderer.onDrawFrame(gl);
    assertTrue(engine.contains("resize 640 940"));
    assertTrue(engine.contains("render"));
  }
  
  @Test
  public void gameLoopCapsDeltaStopsAndRestartsWithNewThread() throws Exception
  {
    launch();
    view.startGameLoop();
    Object firstThread = getField(view, "gameThread");
    
    // Half a second passes on the host's clock between two updates.
    ShadowSystemClock.advanceBy(Duration.ofMillis(500));
    // Half a second between updates is cut to 0.03 s.
    waitFor(() -> engine.contains("update 0.03"));
    assertFalse(engine.contains("update 0.5"));
    
    view.stopGameLoop();
    int calls = engine.size();
    Thread.sleep(50);
    // No call arrives in the 50 ms after stopGameLoop returns.
    assertEquals(calls, engine.size());
    
    view.startGameLoop();
    // Restarting makes a new thread rather than reusing the stopped one.
    assertNotSame(firstThread, getField(view, "gameThread"));
    waitFor(() -> engine.size() > calls);
  }
  
  @Test
  public void singleTouchReachesEngineInDpAndDropsSmallMoves()
  {
    ShadowNativeMethods.multitouchEnabled = false;
    launch();
    engine.clear();
    
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 60, 0));
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 102, 60, 0));
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 60, 0));
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 64, 0));
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 110, 64, 0));
    // At density 2, the point 100,60 px becomes 50,30 dp. The 2 px move is dropped, the 10 px move
    // passes as 55, and up and cancel report the last point.
    assertEquals(Arrays.asList("touchesBegan 0 50.0 30.0", "touchesMoved 0 55.0 30.0", "touchesEnded 0 55.0 32.0",
        "touchesCancelled 0 55.0 32.0"), engine);
  }
  
  @Test
  public void multitouchMapsEachPointerFromViewToScreenSize()
  {
    launch();
    // A view size apart from the screen's; powers of two keep the mapping exact.
    view.layout(0, 0, 512, 1024);
    engine.clear();
    
    view.onTouchEvent(touches(MotionEvent.ACTION_DOWN, 0, 100, 200));
    view.onTouchEvent(touches(pointerAction(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 100, 200, 5, 300, 400));
    // Pointer 0 moves only 2 px and is not reported, but its later up gives the new y.
    view.onTouchEvent(touches(MotionEvent.ACTION_MOVE, 0, 100, 202, 5, 340, 400));
    view.onTouchEvent(touches(pointerAction(MotionEvent.ACTION_POINTER_UP, 1), 0, 100, 202, 5, 340, 400));
    view.onTouchEvent(touches(MotionEvent.ACTION_UP, 0, 100, 202));
    // The engine gets pointer ids, not indices, and positions scaled from 512x1024 px to 320x470.
    // x is multiplied by 0.625 and y by 0.458984375, so 100,200 gives 62.5,91.796875.
    assertEquals(Arrays.asList("touchesBegan 0 62.5 91.796875", "touchesBegan 5 187.5 183.59375", "touchesMoved 5 212.5 183.59375",
        "touchesEnded 5 212.5 183.59375", "touchesEnded 0 62.5 92.71484"), engine);
  }
  
  @Test
  public void multitouchTracksMovesOfElevenPointersAndFreesSlotsOnUp()
  {
    launch();
    // Pointers 0 to 11 go down, 0 goes up and 12 goes down in its slot; then all move 40 px.
    float[] pointers = new float[13 * 3];
    for(int i=0;i<13;i++)
    {
      pointers[3*i] = i;
      // Pointer i has id i and sits at x 20i, y 0.
      pointers[3*i+1] = 20 * i;
    }
    for(int i=0;i<12;i++)
      view.onTouchEvent(touches(pointerAction(MotionEvent.ACTION_POINTER_DOWN, i), Arrays.copyOf(pointers, 3*i + 3)));
    view.onTouchEvent(touches(pointerAction(MotionEvent.ACTION_POINTER_UP, 0), Arrays.copyOf(pointers, 12 * 3)));
    // Leaves ids 1 to 12, so index 11 of the new event is id 12.
    float[] down = Arrays.copyOfRange(pointers, 3, 13 * 3);
    view.onTouchEvent(touches(pointerAction(MotionEvent.ACTION_POINTER_DOWN, 11), down));
    engine.clear();
    
    for(int i=0;i<12;i++)
      down[3*i+2] += 40;
    view.onTouchEvent(touches(MotionEvent.ACTION_MOVE, down));
    // Twelve pointers move but only eleven are reported. Id 11, which went down while ids 0 to 10
    // were held, gets none, while id 12, which went down after 0 left, does.
    assertEquals(11, engine.size());
    assertFalse(engine.stream().anyMatch(call -> call.startsWith("touchesMoved 11 ")));
  }
  
  private static int pointerAction(int action, int index)
  {
    // Puts the pointer's index in the action's index bits.
    return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
  }
  
  // Pointers given as id, x, y in view pixels.
  private static MotionEvent touches(int action, float... pointers)
  {
    int count = pointers.length / 3;
    int[] ids = new int[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for(int i=0;i<count;i++)
    {
      ids[i] = (int) pointers[3*i];
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = pointers[3*i+1];
      coords[i].y = pointers[3*i+2];
    }
    return MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 1, 1, 0, 0, 0, 0);
  }
}
