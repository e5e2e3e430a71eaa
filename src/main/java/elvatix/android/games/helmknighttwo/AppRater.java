/*
 * Counts app launches in the "apprater" shared preferences and, once both the launch and the day
 * thresholds are met, builds a rating dialog in code. appLaunched updates the counters through one
 * editor and passes that same editor to showRateDialog. The dialog's "No, thanks" button writes
 * the dontshowagain flag through that editor, and from then on every appLaunched call returns at
 * once.
 */
package elvatix.android.games.helmknighttwo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater 
{   
  private final static int DAYS_UNTIL_PROMPT = 2;//Min number of days
  private final static int LAUNCHES_UNTIL_PROMPT = 5;//Min number of launches
  private final static String APP_TITLE = "Helm Knight 2";
  private final static String APP_PNAME = "example.android.games.helmknighttwo";
 
  public static void appLaunched(Context mContext) 
  {
    SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    // Once the user has declined, nothing is counted or saved any more.
    if (prefs.getBoolean("dontshowagain", false)) { return ; }
     
    SharedPreferences.Editor editor = prefs.edit();
     
    // Increment launch counter
    long launch_count = prefs.getLong("launch_count", 0) + 1;
    editor.putLong("launch_count", launch_count);
 
    // Get date of first launch
    long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
    // Zero means no first-launch time was stored yet, so the current time becomes the start of the
    // waiting period.
    if (date_firstLaunch == 0) 
    {
      date_firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", date_firstLaunch);
    }
     
    // Wait at least n days before opening
    if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
    {
      // Both thresholds must hold: with 2 days and 5 launches, the fifth or a later launch at
      // least 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms after the first one shows the dialog.
      if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
      {
        // The dialog does not block, so the commit below still runs and saves the new count.
        // "Remind me later" and the rate button leave the flag unset, so every later launch past
        // both thresholds shows the dialog again.
        showRateDialog(mContext, editor);
      }
    }
     
    // Persists the launch count and the first-launch time; the decline button may commit the same
    // editor again later.
    editor.commit();
  }   
   
  public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) 
  {
    //Create a dialog to show up
    final Dialog dialog = new Dialog(mContext);
    dialog.setTitle("Rate " + APP_TITLE);
 
    LinearLayout ll = new LinearLayout(mContext);
    ll.setOrientation(LinearLayout.VERTICAL);
     
    TextView tv = new TextView(mContext);
    tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
    tv.setWidth(240);
    tv.setPadding(4, 0, 4, 10);
    ll.addView(tv);
     
    //Button 1: Rate the app
    Button b1 = new Button(mContext);
    b1.setText("Rate " + APP_TITLE);
    b1.setOnClickListener(new View.OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
        mContext.startActivity(intent);
        dialog.dismiss();
      }
    });
    ll.addView(b1);
     
    //Button 2: Remind later
    Button b2 = new Button(mContext);
    b2.setText("Remind me later");
    b2.setOnClickListener(new View.OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        dialog.dismiss();
      }
    });
    ll.addView(b2);
     
    //Button 3: Done, don't ask again
    Button b3 = new Button(mContext);
    b3.setText("No, thanks");
    b3.setOnClickListener(new View.OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        // Null is accepted when the dialog is shown without an editor, and then declining only
        // dismisses it.
        if (editor != null) 
        {
          editor.putBoolean("dontshowagain", true);
          editor.commit();
        }
        dialog.dismiss();
      }
    });
    ll.addView(b3);
    Log.d("AppRater", "Showing Dialog");
    dialog.setContentView(ll);        
    dialog.show();        
  }
}
