/*
 * Runs on its own thread: each pass shows the current reply, waits PERIODO ms, then posts code 14
 * and takes the trimmed answer as the next reply. Screen changes go through a Handler on the main
 * looper because they touch MainActivity's views. When the answer is "14|z" the buttons are hidden
 * and ids cleared; any exception, an interrupt included, ends the thread at once without that
 * reset.
 */
package com.app.GoTaxi;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Tracks the service of a reply to codes 1, 9 and 14 ("codigo|id|estado|placa|latitud|longitud"):
 * shows it on the main screen and asks code 14 every PERIODO ms, until the server answers "14|z".
 */
public class Temporizador extends Thread {

	static final int PERIODO = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String trama;
	private final GoogleMap mapa;
	private Marker marcador;
	/**
	 * The plate last recorded, so each plate is stored as a Servicio once however many polls
	 * repeat it.
	 */
	private String placaVista = "";

	public Temporizador(String trama, GoogleMap mapa, Marker marcador) {
		this.trama = trama;
		this.mapa = mapa;
		this.marcador = marcador;
	}

	@Override
	public void run() {
		try {
			// A first reply of "14|z" ends at once, with nothing shown.
			while (!trama.equals("14|z")) {
				mostrar(MainActivity.splitTotokens(trama + "|", "|"));
				Thread.sleep(PERIODO);
				trama = consultar();
			}
		} catch (Exception e) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.btnLlega.setVisibility(View.GONE);
				MainActivity.btnConductor.setVisibility(View.GONE);
				MainActivity.ids = "";
			}
		});
	}

	private void mostrar(final String[] tokito) {
		final String placa = tokito[3];
		// Coordinates are parsed here on the worker thread, so a non-numeric field throws into
		// run's catch and stops the tracking.
		final LatLng posicion = new LatLng(Double.parseDouble(tokito[4]), Double.parseDouble(tokito[5]));
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.ids = tokito[1];
				MainActivity.btnLlega.setText(tokito[2]);
				MainActivity.btnLlega.setVisibility(View.VISIBLE);
				// With an empty plate only id and state are shown; the record, plate fields,
				// driver button and marker wait for a plate.
				if (placa.equals("")) {
					return;
				}
				if (!placa.equals(placaVista)) {
					placaVista = placa;
					MainActivity.datasource.create(MainActivity.txtDireccion.getText().toString() + "|" + placa + "|", "Servicio");
				}
				MainActivity.v_placa = placa;
				MainActivity.TaxiDatos = placa;
				MainActivity.btnConductor.setVisibility(View.VISIBLE);
				// One marker for the whole service: created on the first plate, then moved, and
				// shared through MainActivity.marcador.
				if (marcador == null) {
					marcador = mapa.addMarker(new MarkerOptions().position(posicion).title(placa));
				} else {
					marcador.setPosition(posicion);
				}
				MainActivity.marcador = marcador;
			}
		});
	}

	/** Code 14, with the fields of MainActivity.downloadUrl's. */
	private String consultar() throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("oculto", "14"));
		nameValuePairs.add(new BasicNameValuePair("empresa", MainActivity.v_empresa));
		nameValuePairs.add(new BasicNameValuePair("clave", MainActivity.v_DeviceId));
		HttpPost httppost = new HttpPost(MainActivity.v_url);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		return EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity()).trim();
	}
}
