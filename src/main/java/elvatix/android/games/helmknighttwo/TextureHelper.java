/*
 * Loads PNG assets into OpenGL ES textures and keeps a static registry from file name to texture
 * handle and pixel size. initialize must run first, since loadTexture reads assets through
 * assetManager and stores into the textures map. getTexture then reads entries back by the same
 * file name, and cleanup drops both fields.
 */
package elvatix.android.games.helmknighttwo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class TextureHelper {
	
	private static AssetManager assetManager;
	private static HashMap<String, Texture> textures;
	
	public static void initialize(Context context) {
		assetManager = context.getAssets();
		
		// An existing map is kept, so calling initialize again leaves textures loaded earlier
		// registered.
		if(textures == null) textures = new HashMap<String, Texture>();
	}
	
	public static void cleanup() {
		assetManager = null;
		
		if(textures !=null) {
			textures.clear();
			textures = null;
		}
	}
	
	public static void loadTextures(GL10 gl) {
		loadTexture(gl, "tiles.png");
		loadTexture(gl, "game_sheet0.png");
		loadTexture(gl, "game_sheet1.png");
		loadTexture(gl, "game_sheet2.png");
		loadTexture(gl, "game_sheet3.png");
		
		loadTexture(gl, "ui_sheet1.png");
		loadTexture(gl, "ui_sheet2.png");
	}
	
	public static void loadTexture(GL10 gl, String filename) {
		// Loading a name twice replaces its entry with the newly generated handle.
		if(textures.containsKey(filename)) textures.remove(filename);
		
		InputStream s = null;
		try {
			s = assetManager.open(filename);
		} catch(Exception e) {
			e.printStackTrace();
			// If the asset cannot be opened, nothing is registered, so a later getTexture for that
			// name finds null and fails when reading its id.
			return;
		}
		
		Bitmap bitmap = BitmapFactory.decodeStream(s);
		try {
			s.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		int[] handles={-1};
		gl.glGenTextures(1, handles, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, handles[0]);
		// Linear filtering smooths scaled sprites, and clamping keeps edge texels from wrapping to
		// the opposite side.
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		// An alignment of 1 lets rows of any byte width unpack without padding.
		gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
		Texture t = new Texture();
		t.id = handles[0];
		t.width = bitmap.getWidth();
		t.height = bitmap.getHeight();
		textures.put(filename, t);
	}
	
	// Returns {texture id, width, height}
	public static int[] getTexture(String path) {
		Texture texture = textures.get(path);
		
		// A new array is built on each call, so callers may change it without touching the stored
		// entry.
		return new int[]{texture.id, texture.width, texture.height};
	}
	
	private static class Texture {
		
		public int id, width, height;
	}

}
