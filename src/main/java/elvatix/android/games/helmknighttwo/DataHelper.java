/*
 * Static byte-array file access through the stored Context: it reads raw resources bundled with
 * the package, and it reads, writes, checks and deletes files in the app's private storage.
 * initialize must be called first. Read failures are printed and give a null result, and write
 * failures give false.
 */
package elvatix.android.games.helmknighttwo;

import android.content.Context;
import android.content.res.Resources;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DataHelper
{
	private static Context context;
	private static Resources resources;
	
	public static void initialize(Context initContext)
	{
		context = initContext;
		resources = context.getResources();
	}
	
	public static void cleanup()
	{
		context = null;
		resources = null;
	}
	
	public static byte[] readFromBundledFile(String fileName)
	{
		byte[] buffer = null;
		
		try
		{
			int rawID = resources.getIdentifier(fileName, "raw", context.getPackageName());
			InputStream iStream = resources.openRawResource(rawID);
			// The buffer is sized from available() and filled by a single read call.
			buffer = new byte[iStream.available()];
			iStream.read(buffer);
			iStream.close();
		} catch (Exception e) {e.printStackTrace(); buffer = null;}
	
		return buffer;
	}
	
	public static byte[] readFromFile(String fileName)
	{
		byte[] buffer = null;
		
		try
		{
			// Sized from the file's length on disk; a missing file makes openFileInput throw,
			// which gives null.
			buffer = new byte[(int)context.getFileStreamPath(fileName).length()];
			FileInputStream iStream = context.openFileInput(fileName);
			iStream.read(buffer);
			iStream.close();
		} catch (Exception e) {e.printStackTrace(); buffer = null;}
	
		return buffer;
	}

	public static boolean writeToFile(String fileName, byte[] buffer)
	{
		FileOutputStream oStream = null;
		try
		{
			// MODE_PRIVATE replaces any earlier content of the file.
			oStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oStream.write(buffer);
			oStream.close();
			return true;
		} catch (Exception e) {e.printStackTrace();}
		
		// A failed write still releases the stream.
		try
		{
			if(oStream != null)
				oStream.close();
		} catch (Exception e) {e.printStackTrace();}
	
		return false;
	}

	public static boolean fileExists(String fileName)
	{
		// Exact, case-sensitive name match over the app's private files.
		String[] files = context.fileList();
		
		for(int i=0;i<files.length;i++)
		{
			if(files[i].compareTo(fileName) == 0)
				return true;
		}
		
		return false;
	}
	
	public static boolean deleteFile(String fileName)
	{
		return context.deleteFile(fileName);
	}
}
