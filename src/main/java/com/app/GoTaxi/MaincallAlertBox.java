/*
 * Every dialog is built on the static activity, so setActivity must run before any show method;
 * each call opens a new dialog whose one button only closes it.
 */
package com.app.GoTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

/** The app's dialogs, shown on the main screen that setActivity names. */
public class MaincallAlertBox {

	static Activity activity;

	public static void setActivity(Activity mainActivity) {
		activity = mainActivity;
	}

	public static void showMyAlertBox(String mensaje) {
		new AlertDialog.Builder(activity).setMessage(mensaje).setPositiveButton("Aceptar", null).show();
	}

	public static void showMyAlertBoxOK(String mensaje) {
		new AlertDialog.Builder(activity).setMessage(mensaje).setPositiveButton("OK", null).show();
	}

	/** The driver's page of that plate. */
	public static void showMyAlertBoxWebUnico(String placa) {
		WebView webView = new WebView(activity);
		// The page address is R.string.url_ci followed by "p_" and the plate, with nothing
		// encoded.
		webView.loadUrl(activity.getString(R.string.url_ci) + "p_" + placa);
		new AlertDialog.Builder(activity).setView(webView).setPositiveButton("Cerrar", null).show();
	}
}
