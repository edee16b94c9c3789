/*
 * At (0, 0) the taximeter is reported unavailable in this city; at the centre its title starts at
 * $3500 and, after each of two 0.004° northward moves, must show the fare for the metres covered
 * so far.
 */
package com.app.GoTaxi;

import android.location.Location;

import org.junit.Test;

public class TaximetroTest extends Base {

	@Test
	public void outsideTheAreaTheTaximeterIsNotAvailable() throws Exception {
		menu(abrir(0, 0), "Iniciar Taxímetro");
		esperarMensaje("Taxímetro no Disponible en esta Ciudad.");
	}

	@Test
	public void insideTheAreaTheFareGrowsWithTheRoute() throws Exception {
		final MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		fijar(CENTRO_LAT, CENTRO_LNG);
		menu(main, "Iniciar Taxímetro");
		esperar(() -> main.getTitle().toString().equals("Taxímetro: $3500"));
		float[] tramo = new float[1];
		double metros = 0;
		for (int i = 1; i <= 2; i++) {
			Location.distanceBetween(CENTRO_LAT + 0.004 * (i - 1), CENTRO_LNG, CENTRO_LAT + 0.004 * i, CENTRO_LNG, tramo);
			metros += tramo[0];
			fijar(CENTRO_LAT + 0.004 * i, CENTRO_LNG);
			// 3500 plus 900 per km of the summed legs, rounded: for example, 445 m gives
			// round(3500 + 400.5) = 3901.
			final String tarifa = "Taxímetro: $" + Math.round(3500 + 900 * metros / 1000);
			esperar(() -> main.getTitle().toString().equals(tarifa));
		}
	}
}
