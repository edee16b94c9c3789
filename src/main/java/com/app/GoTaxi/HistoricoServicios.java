/*
 * Same rows as the address history, read from MainActivity.servicios instead.
 */
package com.app.GoTaxi;

/** Lists the taxis served, "direccion|placa|" each. */
public class HistoricoServicios extends HistoricoDirecciones {

	@Override
	String registros() {
		return MainActivity.servicios;
	}
}
