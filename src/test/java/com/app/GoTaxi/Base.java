/*
 * Every test class extends this: preparar starts Despacho and resets the static state of
 * MainActivity and the shadows before each test, and the helpers drive the app from its launcher.
 * Most helpers end in esperar, which runs the main looper until a condition holds, because
 * replies, geocoding and tracking arrive from other threads as posted work. Tests that request a
 * taxi wait for the tracking to end with esperarFin.
 */
package com.app.GoTaxi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.MenuBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import despacho.Despacho;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the dispatch stand-in and drives the app as SplashActivity starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Base.GeocoderDelDispositivo.class, Base.ToastDelDispositivo.class })
public abstract class Base {

	static final double CENTRO_LAT = 4.6097, CENTRO_LNG = -74.0817;
	// Counts devices across tests so each test presents a new id, "prueba-1", "prueba-2" and so
	// on.
	static int dispositivos;

	/** The device's geocoder: it gives the address in direccion, or throws IOException when that is null. */
	@Implements(Geocoder.class)
	public static class GeocoderDelDispositivo {
		static String direccion;
		static boolean enHiloPrincipal;

		@Implementation
		protected List<Address> getFromLocation(double latitud, double longitud, int maximo) throws IOException {
			// |= keeps the flag once any call has run on the main thread; preparar clears it.
			enHiloPrincipal |= Looper.myLooper() == Looper.getMainLooper();
			if (direccion == null) {
				throw new IOException("sin servicio");
			}
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, direccion);
			return Collections.singletonList(address);
		}
	}

	/** As the platform does for apps that target SDK 29 or lower, a text toast comes with its view. */
	@Implements(Toast.class)
	public static class ToastDelDispositivo extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			TextView vista = new TextView(context);
			vista.setText(text);
			toast.setView(vista);
			return toast;
		}
	}

	Application app;

	@Before
	public void preparar() throws Exception {
		Despacho.iniciar();
		app = RuntimeEnvironment.getApplication();
		otorgarPermisos(app);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("prueba-" + ++dispositivos);
		// Each test starts with a working geocoder; tests that need a failure set direccion to
		// null.
		GeocoderDelDispositivo.direccion = "Calle 10 # 5-20";
		GeocoderDelDispositivo.enHiloPrincipal = false;
		// MainActivity's fields are static and outlive each test; a plate left in TaxiDatos would
		// end solicitar's wait at once.
		MainActivity.ids = "";
		MainActivity.TaxiDatos = "";
	}

	/** As an installer grants the manifest's permissions. */
	public static void otorgarPermisos(Application app) throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** The activity that desde started, created and shown. */
	public static Activity siguiente(Activity desde) throws Exception {
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// setup takes the activity through create, start, resume and visible, built with the
		// started intent so its extras reach it.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The main screen of a registered device whose last known position is the given one. */
	MainActivity abrir(double latitud, double longitud) throws Exception {
		DBDataSource datos = new DBDataSource(app);
		datos.open();
		// Marks the device registered so SplashActivity goes straight to MainActivity; this
		// connection is closed before the splash opens its own.
		datos.createConfiguracion("registrado", "1");
		datos.close();
		// The fix comes before the launch so the splash's getLastKnownLocation returns it.
		fijar(latitud, longitud);
		MainActivity main = (MainActivity) siguiente(Robolectric.setupActivity(SplashActivity.class));
		// One looper pass runs what the new screen posted while starting.
		esperar(() -> true);
		// The address lookups of the first camera moves end before the test types its own.
		main.geocodificacion.submit(() -> null).get();
		// Another pass delivers the results those lookups posted back.
		esperar(() -> true);
		return main;
	}

	/** A GPS fix given to the device. */
	void fijar(double latitud, double longitud) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitud);
		location.setLongitude(longitud);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	static void esperar(Callable<Boolean> condicion) throws Exception {
		long limite = System.currentTimeMillis() + 20000;
		// do-while runs at least one pass even when the condition already holds, which esperar(()
		// -> true) relies on; the sleep lets worker threads progress between passes.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked on every pass, so a wait that never succeeds fails after about 20 s instead
			// of hanging.
			assertTrue("timed out", System.currentTimeMillis() < limite);
			Thread.sleep(10);
		} while (!condicion.call());
	}

	/** "Solicitar" for an address typed in, confirmed in its dialog; returns once a taxi is assigned. */
	static void solicitar(MainActivity main) throws Exception {
		shadowOf(main).setCurrentFocus(MainActivity.txtDireccion);
		MainActivity.txtDireccion.setText("Calle 10 # 5 - 20");
		main.findViewById(R.id.btnSolicitar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// TaxiDatos turns non-empty when a tracking reply first carries a plate.
		esperar(() -> !MainActivity.TaxiDatos.equals(""));
	}

	/** Waits for the tracking to end: the server answered "14|z". */
	static void esperarFin() throws Exception {
		// Both are what Temporizador's last step sets, so this waits until its thread has ended
		// the tracking.
		esperar(() -> MainActivity.ids.equals("") && MainActivity.btnLlega.getVisibility() == View.GONE);
	}

	static String mensaje() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" when no dialog has shown, so contains checks never meet null.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void esperarMensaje(final String texto) throws Exception {
		esperar(() -> mensaje().contains(texto));
	}

	/** Chooses the item of that title in the action bar's submenus. */
	static void menu(MainActivity main, String titulo) {
		// The menu is built and prepared as the framework does before showing it, then searched
		// one level down, in each top item's submenu; a top item without a submenu would make
		// getSubMenu return null.
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		for (int i = 0; i < menu.size(); i++) {
			for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++) {
				if (menu.getItem(i).getSubMenu().getItem(j).getTitle().equals(titulo)) {
					main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i).getSubMenu().getItem(j));
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + titulo);
	}
}
