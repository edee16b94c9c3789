/*
 * Splits the text registros returns into fields and turns each consecutive pair into a row through
 * fila; subclasses override those two methods, and campos stays for their click handlers.
 */
package com.app.GoTaxi;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/** Lists the stored requests, "direccion|indicacion|" each, one row an entry. */
public class HistoricoDirecciones extends ListActivity {

	String[] campos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		campos = MainActivity.splitTotokens(registros() + "|", "|");
		List<String> filas = new ArrayList<String>();
		// The bound i + 1 < length drops a trailing unpaired field instead of reading past the
		// array.
		for (int i = 0; i + 1 < campos.length; i += 2) {
			filas.add(fila(campos[i], campos[i + 1]));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
	}

	String registros() {
		return MainActivity.direcciones;
	}

	String fila(String primero, String segundo) {
		return primero + " (" + segundo + ")";
	}
}
