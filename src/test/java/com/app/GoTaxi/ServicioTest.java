/*
 * Covers a service end to end: the first GPS fix, a request and its tracking until the server
 * answers "14|z", the driver page, cancelling and sharing. Tests that request a taxi end with
 * esperarFin so no tracking thread runs on into the next test.
 */
package com.app.GoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServicioTest extends Base {

	@Test
	public void firstFixMovesTheMapStoresItAndFillsTheAddress() throws Exception {
		abrir(0, 0);
		fijar(4.61, -74.08);
		esperar(() -> MainActivity.txtDireccion.getText().toString().equals("Calle 10 # 5 - "));
		assertEquals(4.61, MainActivity.myMap.getCameraPosition().target.latitude, 0);
		// The first fix is kept as a ubicacion record in "lat,lng" form.
		assertEquals("4.61,-74.08", MainActivity.datasource.getAllRegs("ubicacion"));
		// After a second with no open service, no tracking reply has turned up.
		Thread.sleep(1000);
		esperar(() -> true);
		assertEquals(View.GONE, MainActivity.btnLlega.getVisibility());
		assertEquals("", MainActivity.ids);
	}

	@Test
	public void firstFixResumesTheTrackingOfAnOpenService() throws Exception {
		solicitar(abrir(CENTRO_LAT, CENTRO_LNG));
		// Interrupting the tracking thread ends it through run's catch, without the reset, leaving
		// the service open for the relaunch below.
		for (Thread hilo : Thread.getAllStackTraces().keySet()) {
			if (hilo instanceof Temporizador) {
				hilo.interrupt();
			}
		}
		abrir(CENTRO_LAT, CENTRO_LNG);
		// Cleared so the wait below sees only what the resumed tracking sets.
		MainActivity.ids = "";
		fijar(CENTRO_LAT, CENTRO_LNG);
		esperar(() -> MainActivity.btnLlega.getVisibility() == View.VISIBLE && !MainActivity.ids.equals(""));
		esperarFin();
	}

	@Test
	public void requestNeedsAnAddressThenTracksTheTaxiUntilItArrives() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		MainActivity.txtDireccion.setText("");
		main.findViewById(R.id.btnSolicitar).performClick();
		// An empty field gets this message instead of the confirmation dialog.
		assertEquals("No hay Dirección a la cual enviarte un Go!Taxi :(", mensaje());

		solicitar(main);
		assertTrue(mensaje(), mensaje().endsWith("Clave: " + MainActivity.v_clave));
		assertEquals(View.VISIBLE, MainActivity.btnConductor.getVisibility());
		assertEquals(MainActivity.TaxiDatos, MainActivity.v_placa);
		final Set<String> estados = new HashSet<String>();
		// The non-short-circuit | makes add run on every pass and its result not matter, so each
		// state the button shows is recorded until ids is cleared.
		esperar(() -> estados.add(MainActivity.btnLlega.getText().toString()) | true && MainActivity.ids.equals(""));
		assertTrue(estados.toString(), estados.contains("Llegó"));
		assertEquals(View.GONE, MainActivity.btnConductor.getVisibility());
		// Exactly one record of each tipo: the request's, and the plate's just once despite many
		// polls.
		assertEquals("Calle 10 # 5 - 20|0|", MainActivity.datasource.getAllRegs("Direccion"));
		assertEquals("Calle 10 # 5 - 20|" + MainActivity.TaxiDatos + "|", MainActivity.datasource.getAllRegs("Servicio"));
	}

	@Test
	public void driverButtonShowsTheDriversPage() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		solicitar(main);
		main.findViewById(R.id.btnConductor).performClick();
		WebView pagina = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The page address is url_ci plus "p_" and the plate, as showMyAlertBoxWebUnico builds it.
		assertEquals("http://127.0.0.1:8089/ci/p_" + MainActivity.TaxiDatos, shadowOf(pagina).getLastLoadedUrl());
		esperarFin();
	}

	@Test
	public void cancelNeedsAServiceThenEndsIt() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		// Without a service the menu item only explains itself.
		menu(main, "Cancelar Taxi");
		assertEquals("Úsame si necesitas Cancelar tu Go!Taxi previamente solicitado", mensaje());

		solicitar(main);
		menu(main, "Cancelar Taxi");
		esperarMensaje("Go!Taxi: Cancelado.");
		esperarFin();
	}

	@Test
	public void shareNeedsTaxiDataThenOffersTheText() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		// Likewise sharing needs a plate before it offers anything.
		menu(main, "Compartir");
		assertEquals("Informa a tus contactos en qué Go!Taxi te encuentras :)", mensaje());

		solicitar(main);
		menu(main, "Compartir");
		// The share goes through a chooser, whose wrapped intent carries the text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Hola, quiero informar que mi Go!Taxi es: " + MainActivity.TaxiDatos,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		esperarFin();
	}
}
