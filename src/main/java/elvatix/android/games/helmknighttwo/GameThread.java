/*
 * Background thread that calls NativeMethods.update about every 5 ms with the elapsed time in
 * seconds. loop ends run and lets the thread finish, while running only decides whether updates
 * happen.
 */
package elvatix.android.games.helmknighttwo;

import android.os.SystemClock;

public class GameThread extends Thread
{
  private static final double MAX_TIME_STEP = .03;
  private boolean running = false;
  private long now = 0, before = 0;
  // Volatile, so the game thread sees stopLoop() from the UI thread and the join in onPause ends.
  private volatile boolean loop = true;
  
  public GameThread()
  {
    
  }
  
  public void run()
  {
    while(loop)
    {
      try
      {
        if(running)
        {
          now = SystemClock.uptimeMillis();
          // Example: 50 ms since the last update gives 0.05, which is clamped to 0.03, so a long
          // stall produces no single large step.
          double delta = (now - before) / 1000.0;
          before = now;
          
   		  if(delta > MAX_TIME_STEP)
  		    delta = MAX_TIME_STEP;
   		  
          NativeMethods.update(delta);
        }
    		
        // Exceptions, including interruption of the sleep, are printed and the loop continues.
        GameThread.sleep(5);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void setRunning(boolean running)
  {
    this.running = running;
  }
  
  public boolean isRunning()
  {
    return running;
  }
  
  public void startLoop()
  {
    loop = true;
    
    // Resets the start time so that the first delta counts from now and not from 0.
    before = SystemClock.uptimeMillis();
  }
  
  public void stopLoop()
  {
    loop = false;
  }
}
