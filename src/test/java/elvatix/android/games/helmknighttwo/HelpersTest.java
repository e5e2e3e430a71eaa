/*
 * Exercises TextureHelper, AudioHelper and DataHelper after a real launch, so each helper is
 * initialised by GameActivity as in the app. Sound effects and music are checked through
 * Robolectric's SoundPool and MediaPlayer shadows, read from the helper's static fields. Files are
 * checked through the data helper's return values.
 */
package elvatix.android.games.helmknighttwo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class HelpersTest extends GameLaunch
{
  @Test
  public void texturesGiveGlIdAndDecodedSize()
  {
    launch();
    renderer.onSurfaceCreated(gl, null);
    
    // Each entry is the GL id, 42 from the mocked call, then the decoded width and height.
    assertArrayEquals(new int[]{42, 64, 32}, TextureHelper.getTexture("tiles.png"));
    assertArrayEquals(new int[]{42, 32, 64}, TextureHelper.getTexture("ui_sheet2.png"));
  }
  
  @Test
  public void soundEffectsPlayAtStreamVolumeOnlyWhenLoadedAndEnabled()
  {
    launch();
    activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    AudioHelper.loadSFX("jump");
    
    // A loaded sound with audio on returns a stream id other than -1.
    int played = AudioHelper.playSFX("jump", 1, 0.6F, 0, false);
    assertNotEquals(-1, played);
    ShadowSoundPool.Playback playback = shadowOf((SoundPool) getStaticField(AudioHelper.class, "soundPool"))
        .getResourcePlaybacks(R.raw.jump).get(0);
    // Sound volume is scaled by the music stream's volume: 0.6 times 5 out of a maximum of 15
    // gives 0.2.
    assertEquals(0.6F * 5 / 15, playback.leftVolume, 1e-6);
    AudioHelper.pauseSFX(played);
    AudioHelper.stopSFX(played);
    
    // A sound that was never loaded plays nothing and returns -1, as do disabled audio and an
    // unloaded sound below.
    assertEquals(-1, AudioHelper.playSFX("boss", 1, 1, 0, false));
    AudioHelper.disableAudio();
    assertEquals(-1, AudioHelper.playSFX("jump", 1, 1, 0, false));
    AudioHelper.enableAudio();
    AudioHelper.unloadSFX("jump");
    assertEquals(-1, AudioHelper.playSFX("jump", 1, 1, 0, false));
  }
  
  @Test
  public void musicPlaysOneLoopingTrackAndWaitsWhileDisabled()
  {
    launch();
    AudioHelper.loadBGM("menu");
    AudioHelper.loadBGM("gameplay");
    MediaPlayer[] tracks = getStaticField(AudioHelper.class, "bgms");
    // Like a device's players, these reject calls made in the wrong state.
    for(int i=0;i<2;i++)
      shadowOf(tracks[i]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    
    AudioHelper.playBGM("menu", 1);
    assertTrue(tracks[0].isPlaying() && tracks[0].isLooping());
    AudioHelper.playBGM("gameplay", 1);
    // Starting a second track stops the first.
    assertFalse(tracks[0].isPlaying());
    assertTrue(tracks[1].isPlaying());
    
    AudioHelper.stopBGM();
    assertFalse(tracks[1].isPlaying());
    
    AudioHelper.disableAudio();
    assertFalse(AudioHelper.isAudioEnabled());
    // While audio is off the request is held, and enableAudio then starts the track.
    AudioHelper.playBGM("menu", 1);
    assertFalse(tracks[0].isPlaying());
    AudioHelper.enableAudio();
    assertTrue(tracks[0].isPlaying());
    AudioHelper.unloadBGM("menu");
    // Unloading nulls the track's slot in the shared array.
    assertNull(tracks[0]);
    AudioHelper.playBGM("gameplay", 1);
    assertTrue(tracks[1].isPlaying());
  }
  
  @Test
  public void bundledDataReadsWholeRawFile() throws Exception
  {
    launch();
    
    // The raw resource is read whole, byte for byte, and an unknown name gives null.
    assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/tiles_ss.txt")), DataHelper.readFromBundledFile("tiles_ss"));
    assertNull(DataHelper.readFromBundledFile("missing"));
  }
  
  @Test
  public void savedFilesAreWrittenReadListedAndDeleted()
  {
    launch();
    byte[] save = {1, 2, 3};
    
    // A save that was never written reads as null.
    assertNull(DataHelper.readFromFile("save"));
    assertTrue(DataHelper.writeToFile("save", save));
    assertTrue(DataHelper.fileExists("save"));
    assertArrayEquals(save, DataHelper.readFromFile("save"));
    assertTrue(DataHelper.deleteFile("save"));
    assertFalse(DataHelper.fileExists("save"));
  }
}
