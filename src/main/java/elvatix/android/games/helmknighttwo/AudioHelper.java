/*
 * Static audio manager: short effects live in one SoundPool and background music in up to three
 * MediaPlayers, each found by the raw resource name it was loaded with. initialize must run before
 * any other call, since every method uses the fields it sets, and cleanup releases the pool and
 * players. Volumes are scaled by the music stream's current level. audioEnabled and
 * shouldPlayOnEnable let disableAudio, enableAudio and the activity's onPause and onResume stop
 * the music and later restart the same track.
 */
package elvatix.android.games.helmknighttwo;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class AudioHelper
{
  public static final int TOTAL_SOUND_SOURCES = 8;
  public static final int MAX_SFXS = 10;
  public static final int MAX_BGMS = 3;
  
  private static Context context;
  private static Resources resources;
  private static AudioManager audioManager;
  private static boolean audioEnabled;
  
  // for sfx
  private static SoundPool soundPool;
  /**
   * sfxIds and sfxNames are parallel arrays: slot i is free when its name is null, and its id is
   * then -1.
   */
  private static int[] sfxIds;
  private static String[] sfxNames;
  
  // for bgm
  private static MediaPlayer[] bgms;
  private static String[] bgmNames;
  /**
   * Track that playBGM last chose; pausing and resuming act only on this player.
   */
  private static MediaPlayer currentBGM;
  /**
   * Set when music was playing or requested while audio could not sound, so that resumeAudio
   * starts currentBGM again.
   */
  private static boolean shouldPlayOnEnable;
  
  public static void initialize(Context initContext)
  {
    // android stuff
    context = initContext;
    resources = context.getResources();
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    audioEnabled = true;
    
    // sfx stuff
    soundPool = new SoundPool(TOTAL_SOUND_SOURCES, AudioManager.STREAM_MUSIC, 0);
    sfxIds = new int[MAX_SFXS];
    sfxNames = new String[MAX_SFXS];
    for(int i=0;i<MAX_SFXS;i++)
    {
      sfxIds[i] = -1;
      sfxNames[i] = null;
    }
    
    
    // bgm stuff
    bgms = new MediaPlayer[MAX_BGMS];
    bgmNames = new String[MAX_BGMS];
    currentBGM = null;
    shouldPlayOnEnable = false;
  }
  
  public static void cleanup()
  {
    // clean sfx stuff
    for(int i=0;i<MAX_SFXS;i++)
    {
      // Every loaded effect is unloaded before the pool itself is released further down.
      if(sfxIds[i] != -1)
      {
        soundPool.unload(sfxIds[i]);
      }
    }
    sfxIds = null;
    sfxNames = null;

    // clean android stuff
    context = null;
    resources = null;
    audioManager = null;
    
    // clean sfx stuff
    soundPool.release();
    soundPool = null;
    
    // clean bgm stuff
    for(int i=0;i<MAX_BGMS;i++)
    {
      if(bgms[i] != null)
      {
        if(bgms[i].isPlaying())
          bgms[i].stop();
        bgms[i].release();
        bgms[i] = null;
      }
    }
    bgms = null;
    
    bgmNames = null;
  }
  
  
  
  // public sfx api functions
  public static void loadSFX(String fileName)
  {
    int i = 0;
    // Finds the first free slot; when all 10 are taken the load is dropped silently. Names are not
    // checked, so the same file can fill two slots.
    while(i < MAX_SFXS && sfxNames[i] != null)
    {
      i++;
    }
    if(i == MAX_SFXS)
      return;
    
    int fileID = resources.getIdentifier(fileName, "raw", context.getPackageName());
    // Priority 1; the sample may still be loading after this returns.
    int soundID = soundPool.load(context, fileID, 1);
    sfxNames[i] = fileName;
    sfxIds[i] = soundID;
  }
  
  public static void unloadSFX(String fileName)
  {
    int soundID = -1;
    int indexForName = -1;
    for(int i=0;i<MAX_SFXS;i++)
    {
      // Only the first slot holding this name is freed.
      if(sfxNames[i] != null && sfxNames[i].compareTo(fileName) == 0)
      {
        soundID = sfxIds[i];
        indexForName = i;
        break;
      }
    }
    
    if(soundID == -1)
      return;
    
    soundPool.unload(soundID);
    sfxIds[indexForName] = -1;
    sfxNames[indexForName] = null;
  }
  
  public static int playSFX(String fileName, float pitch, float volume, int loop, boolean concurrentPlays)
  {
    int soundID = -1;
    for(int i=0;i<MAX_SFXS;i++)
    {
      if(sfxNames[i] != null && sfxNames[i].compareTo(fileName) == 0)
      {
        soundID = sfxIds[i];
        break;
      }
    }
    
    // -1 is returned both for a name that is not loaded and for disabled audio.
    if(soundID == -1)
      return -1;
    
    if(audioEnabled)
    {
      // calculate effective volume
      float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float maximumVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Example: volume 0.5 with the stream at level 6 of 15 gives 0.5 * 6 / 15 = 0.2 on both
      // channels.
      float newVolume = volume * currentVolume / maximumVolume;
      // Returns the stream id that pauseSFX and stopSFX take; loop and pitch are passed straight
      // to SoundPool.
      return soundPool.play(soundID, newVolume, newVolume, 1, loop, pitch);
    }
    else
      // no effective volume
      return -1;
  }
  
  public static void pauseSFX(int sfxPlayID)
  {
    soundPool.pause(sfxPlayID);
  }
  
  public static void stopSFX(int sfxPlayID)
  {
    soundPool.stop(sfxPlayID);
  }
  
  
  
  // public bgm api functions
  private static void resumeAudio()
  {
    // Resumes the effects that autoPause paused.
    soundPool.autoResume();
    
    if(shouldPlayOnEnable && currentBGM != null)
    {
      shouldPlayOnEnable = false;
      
      float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float maximumVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Restarts at the stream ratio alone, without the volume factor that was given to playBGM.
      float newVolume = currentVolume / maximumVolume;
      currentBGM.setLooping(true);
      currentBGM.setVolume(newVolume, newVolume);
      currentBGM.start();
    }
  }
  
  public static void enableAudio()
  {
    audioEnabled = true;
    
    resumeAudio();
  }
  
  private static void pauseAudio()
  {
    soundPool.autoPause();
    
    if(currentBGM != null && currentBGM.isPlaying())
    {
      shouldPlayOnEnable = true;
      
  	  // After stop a MediaPlayer cannot start until prepare succeeds, so it is prepared right
  	  // away; playback later restarts from the beginning.
  	  currentBGM.stop();
      try{currentBGM.prepare();} catch(Exception e){e.printStackTrace();}
    }
  }
  
  public static void disableAudio()
  {
    audioEnabled = false;
    
    pauseAudio();
  }
  
  public static void loadBGM(String fileName)
  {
    int i = 0;
    // When all 3 players are taken the load is dropped silently.
    while(i < MAX_BGMS && bgms[i] != null)
    {
      i++;
    }
    if(i == MAX_BGMS)
      return;
    
    int fileID = resources.getIdentifier(fileName, "raw", context.getPackageName());
    // create returns an already prepared player, so playBGM can start it directly.
    MediaPlayer player = MediaPlayer.create(context, fileID);
    bgms[i] = player;
    bgmNames[i] = fileName;
  }
  
  public static void unloadBGM(String fileName)
  {
    for(int i=0;i<MAX_BGMS;i++)
    {
      if(bgmNames[i] != null && bgmNames[i].compareTo(fileName) == 0)
      {
        bgmNames[i] = null;
        if(bgms[i].isPlaying())
          bgms[i].stop();
        bgms[i].release();
        // A released player cannot stay the current track.
        if(bgms[i] == currentBGM)
          currentBGM = null;
        bgms[i] = null;
        return;
      }
    }
  }
  
  public static void playBGM(String fileName, float volume)
  {
    int indexForName = -1;
    for(int i=0;i<MAX_BGMS;i++)
    {
      if(bgmNames[i] != null && bgmNames[i].compareTo(fileName) == 0)
      {
        indexForName = i;
        break;
      }
    }
    
    if(indexForName == -1)
      return;
    
    if(currentBGM != null)
    {
      // A different track that is playing is stopped first; the same track already playing is left
      // as it is.
      if(bgms[indexForName] != currentBGM)
      {
        if(currentBGM.isPlaying())
          stopBGM();
      }
      else
      {
        if(currentBGM.isPlaying())
          return;
      }
    }
    currentBGM = bgms[indexForName];
    if(audioEnabled)
    {
      // calculate effective volume
      float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float maximumVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float newVolume = volume * currentVolume / maximumVolume;
      currentBGM.setLooping(true);
      currentBGM.setVolume(newVolume, newVolume);
      currentBGM.start();
    }
    else
      shouldPlayOnEnable = true;
  }
  
  public static void stopBGM()
  {
    if(audioEnabled)
    {
      if(currentBGM != null)
      {
  	    try
  	    {
  	    	currentBGM.stop();
            // Prepared again so that a later playBGM or resumeAudio can start it.
            currentBGM.prepare();
  	    }
  	    catch(Exception e)
  	    {
  	    	e.printStackTrace();
  	    }
      }
    }
    else
      shouldPlayOnEnable = false;
  }
  
  
  
  public static boolean isAudioEnabled()
  {
    return audioEnabled;
  }
  
  
  
  // android functions
  public static void onPause()
  {
    // When audio is disabled it is already paused, and onResume likewise leaves it off.
    if(audioEnabled)
      pauseAudio();
  }
  
  public static void onResume()
  {
    if(audioEnabled)
      resumeAudio();
  }
  
}
