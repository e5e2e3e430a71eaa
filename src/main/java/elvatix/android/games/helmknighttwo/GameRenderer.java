/*
 * Renderer on the GL thread that passes frame drawing and surface resizes to the native code. On
 * surface creation it reloads textures and then either starts the native game fresh or resumes it.
 * The resuming flag, which GameView.onPause sets, decides which, and both paths start the game
 * loop.
 */
package elvatix.android.games.helmknighttwo;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
  private GameView view;
  private float screenWidth, screenHeight;
  private boolean resuming = false;
  
  public GameRenderer(GameView initView)
  {
    view = initView;
  }
  
  public void setResuming(boolean resuming)
  {
    this.resuming = resuming;
  }

  public void onDrawFrame(GL10 gl)
  {
    NativeMethods.render();
  }

  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    NativeMethods.resize(width, height);
  }

  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // Textures are loaded on every surface creation, including the one after a pause.
    TextureHelper.loadTextures(gl);
    
    if(resuming)
    {
      resuming = false;
      NativeMethods.resume();
      AudioHelper.onResume();
      view.startGameLoop();
    }
    else
    {
      NativeMethods.init();
      // Uses the size given to setScreenSize beforehand; both values stay 0 if it was never
      // called.
      NativeMethods.setScreenSize(screenWidth, screenHeight);
      view.startGameLoop();
    }
  }
  
  public void setScreenSize(float width, float height)
  {
    this.screenWidth = width;
    this.screenHeight = height;
  }

}
