/*
 * Reuses the history list with the free-taxi text as its source and "placa (metros m)" rows; the
 * activity registers itself in MainActivity.Dispo before the list is built.
 */
package com.app.GoTaxi;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the free taxis of MainActivity.v_TramaDisponibles ("placa|metros|" each, nearest first);
 * choosing one asks for that taxi through MainActivity.pedir2.
 */
public class Disponibles extends HistoricoDirecciones {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainActivity.Dispo = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	String registros() {
		return MainActivity.v_TramaDisponibles;
	}

	@Override
	String fila(String placa, String metros) {
		return placa + " (" + metros + " m)";
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Each row spans two fields, so row 2 of "A|10|B|20|C|30|" takes campos[4], "C".
		MainActivity.v_placa = campos[2 * position];
		((MainActivity) MaincallAlertBox.activity).pedir2(this);
	}
}
