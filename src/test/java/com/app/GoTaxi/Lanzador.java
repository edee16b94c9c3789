/*
 * Needs Despacho started first, since both the launch and the registration form reach it. An
 * unregistered device goes through webview and the screen it starts to MainActivity, as in
 * InicioTest; a registered one lands there directly.
 */
package com.app.GoTaxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import despacho.Despacho;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start, not part of the test run: the dispatch stand-in, then the app from its
 * launcher in Robolectric, its host here, with the manifest's permissions granted as an installer
 * grants them. A new device sends the registration form as a person would, and the page's answer
 * goes to Android.fromPage. Prints each screen reached and saves the last as target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador {

	@Test
	public void iniciar() throws Exception {
		Despacho.iniciar();
		Application app = RuntimeEnvironment.getApplication();
		Base.otorgarPermisos(app);
		Activity pantalla = Base.siguiente(Robolectric.setupActivity(SplashActivity.class));
		System.out.println("Screen: " + pantalla.getClass().getSimpleName());
		if (pantalla instanceof webview) {
			HttpURLConnection formulario = (HttpURLConnection) new URL(app.getString(R.string.url_ci) + "registro").openConnection();
			formulario.setDoOutput(true);
			formulario.getOutputStream().write("mail=usuario@correo.com&nombre=Usuario".getBytes("UTF-8"));
			// The \\A delimiter makes next() return the whole response body.
			String pagina = new Scanner(formulario.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			// Takes the text between fromPage(" and the first "); that follows, the argument the
			// page would pass; 10 skips the ten characters of fromPage(" itself.
			String mensaje = pagina.substring(pagina.indexOf("fromPage(\"") + 10, pagina.indexOf("\");"));
			((webview.JavaScriptInterface) shadowOf(((webview) pantalla).webView).getJavascriptInterface("Android")).fromPage(mensaje);
			pantalla = Base.siguiente(Base.siguiente(pantalla));
			System.out.println("Screen: " + pantalla.getClass().getSimpleName());
		}
		// Three seconds of looper time run the delayed work, such as the tooltips, before the
		// picture is taken.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		View vista = pantalla.getWindow().getDecorView();
		// Bitmap.createBitmap throws when width or height is zero, so the screen must have been
		// laid out; NATIVE graphics mode makes draw paint real pixels.
		Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(imagen));
		// The target directory must already exist, or FileOutputStream throws.
		FileOutputStream png = new FileOutputStream("target/pantalla.png");
		imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Saved target/pantalla.png");
	}
}
