/*
 * Stand-in for the company's dispatch server behind R.string.url, url2 and url_ci, which can't be
 * had here (see README). It does the dispatcher's work on its own data: the fleet in
 * stubs/flota.txt, the company, service area, taxi step and tariffs in stubs/despacho.properties,
 * both read from the project's folder. Replies are "|"-joined lines whose first field repeats the
 * request's code (field "oculto"); registration and the driver's page are HTML.
 */
package despacho;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

public class Despacho implements HttpHandler {

	static class Taxi {
		String placa, conductor;
		double latitud, longitud;
		boolean libre = true;
	}

	static class Servicio {
		int id;
		String clave, placaPedida;
		double latitud, longitud;
		Taxi taxi;
		boolean llego;
	}

	private static HttpServer servidor;
	private final Properties ajustes = new Properties();
	private final Map<String, Taxi> flota = new HashMap<String, Taxi>();
	private final Map<String, Servicio> servicios = new HashMap<String, Servicio>();
	private final List<String> registrados = new ArrayList<String>();
	private final List<String> referidos = new ArrayList<String>();
	private int siguienteId = 1;

	public static void main(String[] args) throws IOException {
		iniciar();
	}

	/** Starts the stand-in on 127.0.0.1 once; a port already served on this machine is left as it is. */
	public static synchronized void iniciar() throws IOException {
		if (servidor != null) {
			return;
		}
		Despacho despacho = new Despacho();
		try {
			servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", despacho.entero("puerto")), 0);
		} catch (BindException e) {
			return;
		}
		servidor.createContext("/", despacho);
		servidor.start();
	}

	Despacho() throws IOException {
		InputStream in = new FileInputStream("stubs/despacho.properties");
		ajustes.load(in);
		in.close();
		BufferedReader flotaTxt = new BufferedReader(new FileReader("stubs/flota.txt"));
		for (String linea; (linea = flotaTxt.readLine()) != null;) {
			if (!linea.startsWith("#")) {
				String[] campos = linea.split("\\|");
				Taxi taxi = new Taxi();
				taxi.placa = campos[0];
				taxi.conductor = campos[1];
				taxi.latitud = Double.parseDouble(campos[2]);
				taxi.longitud = Double.parseDouble(campos[3]);
				flota.put(taxi.placa, taxi);
			}
		}
		flotaTxt.close();
	}

	@Override
	public synchronized void handle(HttpExchange intercambio) throws IOException {
		String ruta = intercambio.getRequestURI().getPath();
		Map<String, String> form = formulario(intercambio.getRequestBody());
		String respuesta;
		if (ruta.startsWith("/ci/e_")) {
			respuesta = ajustes.getProperty("empresa").equals(ruta.substring(6))
					? "<html><body><form method=\"post\" action=\"registro\">Correo: <input name=\"mail\" value=\""
							+ valor(form, "mail") + "\"> Nombre: <input name=\"nombre\"> <input type=\"submit\" value=\"Registrar\"></form></body></html>"
					: "<html><body>Empresa desconocida</body></html>";
		} else if (ruta.equals("/ci/registro")) {
			registrados.add(valor(form, "mail"));
			respuesta = "<html><body>Registrado.<script>Android.fromPage(\"72|" + registrados.size() + "\");</script></body></html>";
		} else if (ruta.startsWith("/ci/p_")) {
			Taxi taxi = flota.get(ruta.substring(6));
			respuesta = "<html><body>" + (taxi == null ? "Placa desconocida: " + ruta.substring(6)
					: "<h2>" + taxi.placa + "</h2>Conductor: " + taxi.conductor) + "</body></html>";
		} else if (ruta.equals("/c23")) {
			referidos.add(valor(form, "referido"));
			respuesta = "23|" + valor(form, "referido");
		} else {
			respuesta = despachar(form);
		}
		byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", (ruta.startsWith("/ci/") ? "text/html" : "text/plain") + "; charset=utf-8");
		intercambio.sendResponseHeaders(200, cuerpo.length);
		OutputStream out = intercambio.getResponseBody();
		out.write(cuerpo);
		out.close();
	}

	private String despachar(Map<String, String> form) {
		String codigo = valor(form, "oculto");
		double latitud = numero(form, "latitud", "lat"), longitud = numero(form, "longitud", "long");
		if (codigo.equals("1") || codigo.equals("9")) {
			Servicio servicio = new Servicio();
			servicio.id = siguienteId++;
			servicio.clave = valor(form, "clave");
			servicio.placaPedida = codigo.equals("9") ? valor(form, "placa") : null;
			servicio.latitud = latitud;
			servicio.longitud = longitud;
			cerrar(servicios.put(servicio.clave, servicio));
			asignar(servicio);
			return codigo + "|" + estado(servicio);
		}
		if (codigo.equals("14")) {
			Servicio servicio = servicios.get(valor(form, "clave"));
			if (servicio == null || servicio.llego) {
				cerrar(servicio);
				return "14|z";
			}
			if (servicio.taxi == null) {
				asignar(servicio);
			} else {
				acercar(servicio);
			}
			return "14|" + estado(servicio);
		}
		if (codigo.equals("10")) {
			for (Servicio servicio : new ArrayList<Servicio>(servicios.values())) {
				if (String.valueOf(servicio.id).equals(valor(form, "id"))) {
					cerrar(servicio);
				}
			}
			return "10|" + valor(form, "id");
		}
		if (codigo.equals("3")) {
			List<Taxi> libres = libres(latitud, longitud);
			StringBuilder trama = new StringBuilder("3");
			for (Taxi taxi : libres) {
				trama.append("|").append(taxi.placa).append("|").append(Math.round(distancia(taxi.latitud, taxi.longitud, latitud, longitud)));
			}
			return libres.isEmpty() ? "3|x" : trama.toString();
		}
		if (codigo.equals("13")) {
			return String.format(Locale.ROOT, "13|%.5f, %.5f", latitud, longitud);
		}
		if (codigo.equals("15")) {
			return enArea(latitud, longitud) ? "15|" + ajustes.getProperty("arranque") + "|" + ajustes.getProperty("valor_km") : "15|0";
		}
		return codigo + "|x";
	}

	/** The nearest free taxi in the area, or the one asked for by plate if it is free. */
	private void asignar(Servicio servicio) {
		for (Taxi taxi : libres(servicio.latitud, servicio.longitud)) {
			if (servicio.placaPedida == null || servicio.placaPedida.equals(taxi.placa)) {
				taxi.libre = false;
				servicio.taxi = taxi;
				return;
			}
		}
	}

	/** The assigned taxi comes one step closer; within one step it is there. */
	private void acercar(Servicio servicio) {
		Taxi taxi = servicio.taxi;
		double metros = distancia(taxi.latitud, taxi.longitud, servicio.latitud, servicio.longitud), paso = entero("paso");
		if (metros <= paso) {
			taxi.latitud = servicio.latitud;
			taxi.longitud = servicio.longitud;
			servicio.llego = true;
		} else {
			taxi.latitud += (servicio.latitud - taxi.latitud) * paso / metros;
			taxi.longitud += (servicio.longitud - taxi.longitud) * paso / metros;
		}
	}

	private void cerrar(Servicio servicio) {
		if (servicio != null) {
			servicios.remove(servicio.clave);
			if (servicio.taxi != null) {
				servicio.taxi.libre = true;
			}
		}
	}

	private String estado(Servicio servicio) {
		Taxi taxi = servicio.taxi;
		if (taxi == null) {
			return servicio.id + "|Buscando||0|0";
		}
		return servicio.id + "|" + (servicio.llego ? "Llegó" : "En camino") + "|" + taxi.placa + "|" + taxi.latitud + "|" + taxi.longitud;
	}

	/** For a point in the service area, the free taxis there, nearest to the point first. */
	private List<Taxi> libres(final double latitud, final double longitud) {
		List<Taxi> libres = new ArrayList<Taxi>();
		for (Taxi taxi : flota.values()) {
			if (taxi.libre && enArea(taxi.latitud, taxi.longitud) && enArea(latitud, longitud)) {
				libres.add(taxi);
			}
		}
		libres.sort((a, b) -> Double.compare(distancia(a.latitud, a.longitud, latitud, longitud), distancia(b.latitud, b.longitud, latitud, longitud)));
		return libres;
	}

	private boolean enArea(double latitud, double longitud) {
		return distancia(latitud, longitud, numero(ajustes, "centro_latitud"), numero(ajustes, "centro_longitud")) <= entero("radio");
	}

	/** Metres along the earth's surface (haversine). */
	static double distancia(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private int entero(String clave) {
		return Integer.parseInt(ajustes.getProperty(clave));
	}

	private static double numero(Map<?, ?> valores, String... claves) {
		for (String clave : claves) {
			if (valores.get(clave) != null) {
				return Double.parseDouble((String) valores.get(clave));
			}
		}
		return 0;
	}

	private static String valor(Map<String, String> form, String campo) {
		return form.containsKey(campo) ? form.get(campo) : "";
	}

	/** The app's form posts, URL-encoded in ISO-8859-1 as HttpClient sends them. */
	private static Map<String, String> formulario(InputStream cuerpo) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		Scanner scanner = new Scanner(cuerpo, "ISO-8859-1").useDelimiter("\\A");
		for (String par : (scanner.hasNext() ? scanner.next() : "").split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				form.put(URLDecoder.decode(par.substring(0, igual), "ISO-8859-1"), URLDecoder.decode(par.substring(igual + 1), "ISO-8859-1"));
			}
		}
		return form;
	}
}
