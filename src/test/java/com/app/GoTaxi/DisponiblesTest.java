/*
 * Drives the "Taxis Disponibles" menu: no taxi at position 0, 0, a failed connection, and a choice
 * from the list through to cancelling the service.
 */
package com.app.GoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DisponiblesTest extends Base {

	@Test
	public void outsideTheAreaNoTaxiIsAvailable() throws Exception {
		menu(abrir(0, 0), "Taxis Disponibles");
		esperarMensaje("No hay Taxis Disponibles, intenta nuevamente");
	}

	@Test
	public void aNetworkErrorIsShownAndAnswersEmpty() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		// Points the app's requests at a local port where the connection fails; post then answers
		// "" after the toast.
		MainActivity.v_url = "http://127.0.0.1:1/servicio";
		menu(main, "Taxis Disponibles");
		esperar(() -> "Error, Intenta nuevamente".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", main.post(new ArrayList<NameValuePair>()));
	}

	@Test
	public void theChosenTaxiOfTheListIsTheOneRequested() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		MainActivity.txtDireccion.setText("Calle 10 # 5 - 20");
		menu(main, "Taxis Disponibles");
		// Both must hold: the free-taxi text has arrived and MainActivity has started the list
		// screen.
		esperar(() -> !MainActivity.v_TramaDisponibles.equals("") && shadowOf(main).peekNextStartedActivity() != null);
		Disponibles lista = (Disponibles) siguiente(main);
		ListAdapter filas = lista.getListAdapter();
		assertEquals(3, filas.getCount());
		long anterior = -1;
		// Rows must come nearest first: the metres in each "placa (metros m)" row never fall below
		// those of the row before.
		for (int i = 0; i < filas.getCount(); i++) {
			String fila = (String) filas.getItem(i);
			long metros = Long.parseLong(fila.substring(fila.indexOf('(') + 1, fila.indexOf(" m)")));
			assertTrue(filas.getItem(i) + " after " + anterior + " m", metros >= anterior);
			anterior = metros;
		}
		String ultima = (String) filas.getItem(2);
		final String placa = ultima.substring(0, ultima.indexOf(" ("));

		// Chooses the last, farthest row, so a request that took the first taxi instead would not
		// pass.
		lista.getListView().performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> placa.equals(MainActivity.TaxiDatos));
		assertTrue(lista.isFinishing());
		assertTrue(mensaje(), mensaje().endsWith("Clave: " + MainActivity.v_clave));
		// Cancelling and waiting for the end keeps this service's tracking thread from running
		// into the next test.
		menu(main, "Cancelar Taxi");
		esperarFin();
	}
}
