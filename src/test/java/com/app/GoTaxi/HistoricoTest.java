/*
 * Checks both history menus: a message when nothing is stored, and after one request the rows
 * built from the stored "direccion|indicacion|" and "direccion|placa|" records.
 */
package com.app.GoTaxi;

import static org.junit.Assert.assertEquals;

import android.app.ListActivity;

import org.junit.Test;

public class HistoricoTest extends Base {

	@Test
	public void withoutEntriesTheHistoriesSaySo() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		menu(main, "Hist. Direcciones");
		assertEquals("Sin Previas Direcciones...", mensaje());
		menu(main, "Hist. Servicios");
		assertEquals("Sin Previos Servicios...", mensaje());
	}

	@Test
	public void theHistoriesListTheRequestAndItsTaxi() throws Exception {
		MainActivity main = abrir(CENTRO_LAT, CENTRO_LNG);
		solicitar(main);
		menu(main, "Hist. Direcciones");
		// The stored record "Calle 10 # 5 - 20|0|" becomes this row through fila's "primero
		// (segundo)" format.
		assertEquals("Calle 10 # 5 - 20 (0)", ((ListActivity) siguiente(main)).getListAdapter().getItem(0));
		menu(main, "Hist. Servicios");
		assertEquals("Calle 10 # 5 - 20 (" + MainActivity.TaxiDatos + ")", ((ListActivity) siguiente(main)).getListAdapter().getItem(0));
		esperarFin();
	}
}
