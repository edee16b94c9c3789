/*
 * Keeps two tables in one SQLite file: configuracion, one valor per clave, and registros, an
 * append-only list of valor strings tagged by tipo. open must run before any read or write, since
 * until then database is null; SplashActivity opens one shared instance. Records are stored whole
 * and read back concatenated, so each caller puts its own separators inside valor.
 */
package com.app.GoTaxi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: settings by key ("clave", "registrado") and records by tipo
 * ("Direccion", "Servicio", "ubicacion").
 */
public class DBDataSource {

	private final SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;

	public DBDataSource(Context context) {
		// Version 1, with onCreate building both tables; the helper runs onCreate only when
		// taxi.db does not exist yet.
		dbHelper = new SQLiteOpenHelper(context, "taxi.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE configuracion (clave TEXT PRIMARY KEY, valor TEXT)");
				db.execSQL("CREATE TABLE registros (_id INTEGER PRIMARY KEY AUTOINCREMENT, valor TEXT, tipo TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/** The value stored for clave, or "" when there is none. */
	public String getConfiguracion(String clave) {
		Cursor cursor = database.rawQuery("SELECT valor FROM configuracion WHERE clave = ?", new String[] { clave });
		// Only the first row is read; clave is the primary key, so there is at most one.
		String valor = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return valor;
	}

	/** A later value for the same clave replaces the earlier one. */
	public void createConfiguracion(String clave, String valor) {
		ContentValues values = new ContentValues();
		values.put("clave", clave);
		values.put("valor", valor);
		database.replace("configuracion", null, values);
	}

	public void create(String valor, String tipo) {
		ContentValues values = new ContentValues();
		values.put("valor", valor);
		values.put("tipo", tipo);
		database.insert("registros", null, values);
	}

	/** The values of that tipo joined in the order they were stored, "" when there are none. */
	public String getAllRegs(String tipo) {
		// No separator is added between values: records "a|b|" and "c|d|" come back as "a|b|c|d|",
		// which the list screens split on "|".
		Cursor cursor = database.rawQuery("SELECT valor FROM registros WHERE tipo = ? ORDER BY _id", new String[] { tipo });
		StringBuilder regs = new StringBuilder();
		while (cursor.moveToNext()) {
			regs.append(cursor.getString(0));
		}
		cursor.close();
		return regs.toString();
	}
}
