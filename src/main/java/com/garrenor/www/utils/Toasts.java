/*
 * Shows short toasts through one cached Toast, so a new message replaces the text already showing
 * instead of queuing another; the view arguments of show are not used.
 */
package com.garrenor.www.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Toasts {

	private static Toast toast;

	public static void show(Context context, View view, String text){
		toast(context, text);
	}


	public static void show(Context context, View view, int text){
		show(context, view, context.getString(text));
	}


	public static void toast(Context context, String toast) {
		if (context==null){
			return;
		}
		// The first call with a non-null context creates the Toast, which is then kept for every
		// later call.
		if (Toasts.toast == null)
			Toasts.toast = Toast.makeText(context, toast, Toast.LENGTH_SHORT);

		Toasts.toast.setText(toast);
		Toasts.toast.show();
	}

	public static void toast(Context context, int res_id) {
		toast(context, context.getString(res_id));
	}
}
