/*
 * Reads MainActivity.v_latitud and v_longitud, which other code keeps current, and needs
 * setActivity to have run before start; only an interrupt ends the loop.
 */
package com.app.GoTaxi;

import android.app.Activity;
import android.location.Location;

/**
 * The taximeter of a reply "15|arranque|valor_km": once a second it adds the distance between the
 * last two GPS fixes and shows arranque plus valor_km for each km travelled as the screen's title,
 * until the process ends.
 */
public class TemporizadorTaximetro extends Thread {

	private static Activity activity;
	private final int arranque, valorKm;

	public static void setActivity(Activity mainActivity) {
		activity = mainActivity;
	}

	public TemporizadorTaximetro(String trama) {
		// Field 1 is the start fare and field 2 the price per km, both whole numbers; anything
		// else throws NumberFormatException from the constructor.
		String[] tokito = MainActivity.splitTotokens(trama + "|", "|");
		arranque = Integer.parseInt(tokito[1]);
		valorKm = Integer.parseInt(tokito[2]);
	}

	@Override
	public void run() {
		double latitud = MainActivity.v_latitud, longitud = MainActivity.v_longitud, metros = 0;
		float[] tramo = new float[1];
		while (true) {
			Location.distanceBetween(latitud, longitud, MainActivity.v_latitud, MainActivity.v_longitud, tramo);
			metros += tramo[0];
			latitud = MainActivity.v_latitud;
			longitud = MainActivity.v_longitud;
			// metros is a double, so the product is not truncated: arranque 3000, valorKm 1200 and
			// 2500 m give 3000 + 1200 × 2500 / 1000 = 6000.
			final String tarifa = "Taxímetro: $" + Math.round(arranque + valorKm * metros / 1000);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setTitle(tarifa);
				}
			});
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
