/*
 * Checks the launch paths: the registration page for a new device, the main screen once
 * registered, the clave kept over a relaunch, the first-run tooltips and the exit question.
 */
package com.app.GoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class InicioTest extends Base {

	@Test
	public void unregisteredStartOpensTheRegistrationPage() throws Exception {
		assertTrue(siguiente(Robolectric.setupActivity(SplashActivity.class)) instanceof webview);
	}

	@Test
	public void registrationStoresTheIdAndLeadsToTheMainScreen() throws Exception {
		webview registro = (webview) siguiente(Robolectric.setupActivity(SplashActivity.class));
		webview.JavaScriptInterface pagina = (webview.JavaScriptInterface) shadowOf(registro.webView).getJavascriptInterface("Android");

		// A reply starting with 13 neither stores registrado nor opens a screen; one starting with
		// 72 stores its second field.
		pagina.fromPage("13|7");
		assertNull(shadowOf(registro).getNextStartedActivity());
		assertEquals("", SplashActivity.datasource.getConfiguracion("registrado"));

		pagina.fromPage("72|7");
		assertEquals("7", SplashActivity.datasource.getConfiguracion("registrado"));
		// The registration screen starts another screen before MainActivity, hence the two steps.
		assertTrue(siguiente(siguiente(registro)) instanceof MainActivity);
	}

	@Test
	public void claveIsTwoDigitsAndKeptAcrossLaunches() throws Exception {
		abrir(CENTRO_LAT, CENTRO_LNG);
		String clave = MainActivity.v_clave;
		// Two digits with no leading zero, 10 to 99.
		assertTrue(clave, clave.matches("[1-9][0-9]"));
		// Cleared so that only the relaunch can bring the same value back.
		MainActivity.v_clave = "";
		siguiente(Robolectric.setupActivity(SplashActivity.class));
		assertEquals(clave, MainActivity.v_clave);
	}

	@Test
	public void tooltipsShowAfterHalfASecondAndATapClosesOne() throws Exception {
		MainActivity.mToolTipView1 = null;
		abrir(CENTRO_LAT, CENTRO_LNG);
		// abrir idles only briefly, so no tooltip exists yet; a second of looper time passes the
		// half-second delay.
		assertNull(MainActivity.mToolTipView1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(MainActivity.mToolTipView1.getParent());
		assertNotNull(MainActivity.mToolTipView3);

		// Tapping the first tooltip clears it and shows the second.
		MainActivity.mToolTipView1.performClick();
		assertNull(MainActivity.mToolTipView1);
		assertNotNull(MainActivity.mToolTipView2);
	}

	@Test
	public void backAsksAndNoClosesTheQuestion() throws Exception {
		abrir(CENTRO_LAT, CENTRO_LNG).onBackPressed();
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Salir de la aplicación?", mensaje());
		// The negative answer must close the question; the wait gives the dismissal its looper
		// pass.
		pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		esperar(() -> !pregunta.isShowing());
	}
}
