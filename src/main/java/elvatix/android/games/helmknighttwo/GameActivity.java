/*
 * Starts the game screen and relays the activity lifecycle. onCreate readies the audio, data and
 * texture helpers before the GameView gets the screen size and density and is started with begin,
 * then counts the launch with AppRater. Pause and resume go to the view only, and back is offered
 * to the native game first. onDestroy releases the native game, then the helpers, then the view.
 */
package elvatix.android.games.helmknighttwo;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Launcher activity: shows the GameView, initialises the helpers and passes the lifecycle on to the
 * view and the native game.
 */
public class GameActivity extends Activity
{
  private GameView gameView;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    
    AudioHelper.initialize(this);
    DataHelper.initialize(this);
    TextureHelper.initialize(this);
    
    // The native game works in density-independent units, so the size is given in dp.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    gameView = findViewById(R.id.gameview);
    // At density 2, a 640x940 px display becomes 320x470 dp.
    gameView.setScreenSize(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
    gameView.setScreenDensity(metrics.density);
    gameView.begin();
    
    AppRater.appLaunched(this);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    gameView.onPause();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    gameView.onResume();
  }
  
  @Override
  public void onBackPressed()
  {
    if(!NativeMethods.handleBackButton())
      super.onBackPressed();
  }
  
  @Override
  protected void onDestroy()
  {
    NativeMethods.cleanup();
    AudioHelper.cleanup();
    DataHelper.cleanup();
    TextureHelper.cleanup();
    gameView.cleanup();
    super.onDestroy();
  }
}
