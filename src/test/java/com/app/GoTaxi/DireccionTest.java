/*
 * Checks how the address field follows the map: a camera move fills it from the device geocoder
 * off the main thread, and from the server when the geocoder fails; also the referral dialog's
 * replies to empty and filled text.
 */
package com.app.GoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DireccionTest extends Base {

	@Test
	public void movingTheMapFillsTheAddressFromTheGeocoder() throws Exception {
		abrir(CENTRO_LAT, CENTRO_LNG);
		GeocoderDelDispositivo.direccion = "Carrera 7 # 32-16, Bogotá";
		MainActivity.myMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(4.62, -74.07)));
		// The expected text is what MainActivity produces for this geocoder line; the wait also
		// lets the lookup finish before the thread check.
		esperar(() -> MainActivity.txtDireccion.getText().toString().equals("Carrera 7 # 32 - "));
		assertEquals(4.62, MainActivity.lat, 0);
		assertFalse("the geocoder blocked the UI thread", GeocoderDelDispositivo.enHiloPrincipal);
	}

	@Test
	public void withoutGeocoderTheServerGivesTheAddress() throws Exception {
		abrir(CENTRO_LAT, CENTRO_LNG);
		// null makes getFromLocation throw IOException, so the address has to come from the
		// server.
		GeocoderDelDispositivo.direccion = null;
		MainActivity.myMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(4.615, -74.075)));
		esperar(() -> MainActivity.txtDireccion.getText().toString().equals("4.61500, -74.07500 - "));
	}

	@Test
	public void referralNeedsTextAndIsAcknowledged() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		// Input of only spaces counts as empty; the address's trailing space is gone from the
		// acknowledgement.
		referir(main, "  ");
		esperarMensaje("Campo vacío");
		referir(main, "amigo@correo.com ");
		esperarMensaje("Referido: amigo@correo.com, recibido");
	}

	private void referir(MainActivity main, String texto) throws Exception {
		menu(main, "Referido por:");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(texto);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
