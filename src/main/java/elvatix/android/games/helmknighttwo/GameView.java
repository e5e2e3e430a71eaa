/*
 * Full-screen GL view that owns the renderer and the game thread and turns Android touch events
 * into native touchesBegan, touchesMoved, touchesCancelled and touchesEnded calls. The native code
 * is asked once, at construction, whether to track one pointer or up to 11. begin attaches the
 * renderer, whose onSurfaceCreated then calls startGameLoop. onPause pauses audio and native code,
 * marks the renderer as resuming and joins the game thread.
 */
package elvatix.android.games.helmknighttwo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class GameView extends GLSurfaceView
{
  /**
   * A touch's position as stored when it went down, used to filter out small moves.
   */
  private class Touch
  {
    public int id;
    public float x, y;
    public boolean hasBeenSet;
    
    public void set(int idToSet, float initX, float initY)
    {
      this.id = idToSet;
      this.x = initX;
      this.y = initY;
      this.hasBeenSet = true;
    }
    
    public void unset()
    {
      hasBeenSet = false;
    }
  }
  
  private static final float TOUCH_MOVE_THRESHOLD = 8;
  /**
   * At most 11 pointers are tracked; further ones are not cached, and their moves are not
   * reported.
   */
  private static final int TOUCH_CACHE_SIZE = 11;
  
  private GameRenderer gameRenderer;
  private GameThread gameThread;
  private float screenWidth, screenHeight;
  /**
   * Reciprocals kept so the touch handlers multiply instead of divide.
   */
  private float oneByDensity;
  private float oneByViewWidth, oneByViewHeight;
  private boolean multitouchEnabled;
  private Touch touch;
  private Touch[] touchCache;
  
  public GameView(Context context)
  {
    super(context);
    init();
  }
  
  public GameView(Context context, AttributeSet attrSet)
  {
    super(context, attrSet);
    init();
  }
  
  private void init()
  {
    setFocusable(true);
    setFocusableInTouchMode(true);
    // Requests an EGL config with a depth buffer.
    setEGLConfigChooser(true);
    
    // This first native call needs the library that NativeMethods' static initializer loads.
    multitouchEnabled = NativeMethods.isMultitouchEnabled();
    if(multitouchEnabled)
    {
      touchCache = new Touch[TOUCH_CACHE_SIZE];
      for(int i=0;i<TOUCH_CACHE_SIZE;i++)
        touchCache[i] = new Touch();
    }
    else
      touch = new Touch();
    
    gameRenderer = new GameRenderer(this);
    
    Log.d("GameView", "View Created");
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
  
    // Recomputed on each layout so that touch mapping follows the view's current size.
    oneByViewWidth = 1.0F/this.getWidth();
    oneByViewHeight = 1.0F/this.getHeight();
  }
  
  public void begin()
  {
    // Starts the GL thread; GLSurfaceView accepts setRenderer only once per view.
    setRenderer(gameRenderer);
  }
  
  public void setScreenSize(float screenWidth, float screenHeight)
  {
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    gameRenderer.setScreenSize(screenWidth, screenHeight);
  }
  
  public void setScreenDensity(float density)
  {
    oneByDensity = 1/density;
  }
  
  public void cleanup()
  {
    gameRenderer = null;
  }
  
  private static boolean isTouchMoveValid(Touch touch, float newX, float newY)
  {
    float dx = touch.x - newX;
    float dy = touch.y - newY;
    // The squared distance is compared with 8, so moves shorter than about 2.83 units are dropped.
    // Moves never update the stored position, so the distance is measured from where the pointer
    // went down.
    float sqrD = dx*dx + dy*dy;
    return (sqrD >= TOUCH_MOVE_THRESHOLD);
  }
  
  private static void addTouchToCache(Touch[] arr, int id, float x, float y)
  {
    for(Touch t : arr)
    {
      // Takes the first free slot; when all slots are set the touch is not stored.
      if(t.hasBeenSet == false)
      {
        t.set(id, x, y);
        break;
      }
    }
  }
  
  private static void removeTouchFromCache(Touch[] arr, int id, float x, float y)
  {
    for(Touch t : arr)
    {
      if(t.hasBeenSet && t.id == id)
      {
        t.unset();
        break;
      }
    }
  }
  
  private static Touch getTouchFromCache(Touch[] arr, int id)
  {
    Touch touch = null;
    for(Touch t : arr)
    {
      if(t.id == id && t.hasBeenSet)
      {
        touch = t;
        break;
      }
    }
    
    return touch;
  }
  
  private void doSingleTouch(MotionEvent event)
  {
    final int action = event.getAction();
    // Single-touch coordinates are divided by the screen density: x of 300 px at density 2 becomes
    // 150.
    final float x = event.getX() * oneByDensity;
    final float y = event.getY() * oneByDensity;

    switch(action & MotionEvent.ACTION_MASK)
    {
      case MotionEvent.ACTION_DOWN:
        NativeMethods.touchesBegan(0, x, y);
        touch.set(0, x, y);
        break;
      case MotionEvent.ACTION_MOVE:
        if(isTouchMoveValid(touch, x, y))
          NativeMethods.touchesMoved(0, x, y);
        break;
      case MotionEvent.ACTION_CANCEL:
        NativeMethods.touchesCancelled(0, x, y);
        break;
      case MotionEvent.ACTION_UP:
        touch.unset();
        NativeMethods.touchesEnded(0, x, y);
        break;
    }
  }
  
  private void doMultipleTouches(MotionEvent event)
  {
    final int action = event.getAction();
    final int idx = event.getActionIndex();
    final int id = event.getPointerId(idx);
    
    switch(action & MotionEvent.ACTION_MASK)
    {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
      {
        // Maps view pixels to the game's screen size: in a view 1080 wide with screenWidth 480, x
        // 540 becomes 540 / 1080 * 480 = 240.
        float x = event.getX(idx) * oneByViewWidth * screenWidth;
        float y = event.getY(idx) * oneByViewHeight * screenHeight;
        addTouchToCache(touchCache, id, x, y);
        NativeMethods.touchesBegan(id, x, y);
        break;
      }
      
      case MotionEvent.ACTION_MOVE:
      {
        // ACTION_MOVE returns zero idx
        final int pointCount = event.getPointerCount();
        // Every pointer in the event is checked, because one move event carries positions for all
        // of them.
        for(int i=0;i<pointCount;i++)
        {
          int pointId = event.getPointerId(i);
          Touch touch = getTouchFromCache(touchCache, pointId);
          float x = event.getX(i) * oneByViewWidth * screenWidth;
          float y = event.getY(i) * oneByViewHeight * screenHeight;
          // Pointers missing from the cache, such as any beyond the 11th, are skipped.
          if(touch != null && isTouchMoveValid(touch, x, y))
            NativeMethods.touchesMoved(pointId, x, y);
        }
        
        break;
      }
      
      case MotionEvent.ACTION_CANCEL:
      {
        float x = event.getX(idx) * oneByViewWidth * screenWidth;
        float y = event.getY(idx) * oneByViewHeight * screenHeight;
        NativeMethods.touchesCancelled(id, x, y);
        // The whole gesture is cancelled, so every cached pointer is released.
        for(Touch t : touchCache)
          t.unset();
        
        break;
      }
      
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      {
        float x = event.getX(idx) * oneByViewWidth * screenWidth;
        float y = event.getY(idx) * oneByViewHeight * screenHeight;
        removeTouchFromCache(touchCache, id, x, y);
        NativeMethods.touchesEnded(id, x, y);
        
        break;
      }
    }
  }
  
  @Override public boolean onTouchEvent(MotionEvent event)
  {
    if(multitouchEnabled)
      doMultipleTouches(event);
    else
      doSingleTouch(event);
    
    // Every event is consumed so the rest of the gesture keeps arriving here.
    return true;
  }
  
  @Override
  public void onPause()
  {
    // super.onPause pauses the GL thread first. Audio and native code are paused next, and
    // resuming makes the next onSurfaceCreated call NativeMethods.resume instead of init.
    super.onPause();
    
    AudioHelper.onPause();
    
    gameRenderer.setResuming(true);
    NativeMethods.pause();
    // Blocks until the game thread ends, so no update runs after the pause.
    stopGameLoop();
  }
  
  @Override
  public void onResume()
  {
    // Only resumes the GL thread; the game loop is restarted from the renderer's onSurfaceCreated.
    super.onResume();
  }
  
  public void startGameLoop()
  {
    try
    {
      // stopGameLoop drops the finished thread, so a new one is made here, since a Thread can be
      // started only once.
      if(gameThread == null)
        gameThread = new GameThread();
      
      // A thread that is already running is left alone, so repeated surface creation starts no
      // second one.
      if(!gameThread.isRunning())
      {
        Log.d("GameView", "Game Loop starting");
        
        gameThread.setRunning(true);
        gameThread.startLoop();
        gameThread.start();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void stopGameLoop()
  {
    if(gameThread == null)
      return;
    
    gameThread.setRunning(false);
    gameThread.stopLoop();
    boolean running = true;
    
    // join is retried until it returns without being interrupted.
    while(running)
    {
      try
      {
        gameThread.join();
        gameThread = null;
        running = false;
        
        Log.d("GameView", "Game Loop stopped");
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }

}
