package com.bratevio.metronomo;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Only static helpers. Callers pass a string resource id, not the text itself.
 */
public class Messages {
	
	/**
	 * Show Android short toast message, centered on screen
	 * @param activity Activity to display the toast in.
	 * @param message_id Id of the string resource to use to display the toast.
	 */
	public static void show(Activity activity, int message_id) {
        Toast toast = Toast.makeText(activity, message_id, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
	}
}
