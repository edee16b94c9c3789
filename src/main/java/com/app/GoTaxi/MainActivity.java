/*
 * Runs the taxi-request screen: a map whose camera centre becomes the pickup point, an address
 * field filled by reverse geocoding, and form POSTs to a configured URL whose replies drive
 * dialogs, tracking threads and other screens. The first location fix, and after that each camera
 * move, sets the static lat/longi and queues a geocoder lookup on a single-thread executor.
 * Buttons, menu items and dialogs start a DownloadTask with a string code. downloadUrl builds the
 * form fields for that code off the main thread, and onPostExecute splits the reply on '|' and
 * branches on its first field. Coordinates, the key, the plate, the indication and several reply
 * strings live in public static fields set up by onCreate, and a one-second timer polls the
 * escogido flag raised by pedir2 and turns it into a code 9 request.
 */
package com.app.GoTaxi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.view.Window;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for location fixes, map clicks, camera moves, Play services
 * connection events and tooltip clicks; onCreate registers the camera and click listeners, and
 * onConnected registers the location listener.
 */
public class MainActivity extends SherlockFragmentActivity implements LocationListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener
										, GoogleMap.OnCameraChangeListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, ToolTipView.OnToolTipViewClickedListener{

	/**
	 * Local store for config values such as "clave" and "registrado" and for address and service
	 * history rows; opened in onCreate and closed in onDestroy.
	 */
	public static DBDataSource datasource;

	/**
	 * Both buttons start hidden; pedir shows btnLlega with the text "Buscando", and btnConductor,
	 * when shown, opens the alert for v_placa.
	 */
	public static Button btnLlega, btnConductor;
	public static String direcciones, servicios;
	public static GoogleMap myMap;
	final int RQS_GooglePlayServices = 1;
	/**
	 * lat and longi are the pickup point sent with requests, taken from the first fix and then
	 * from each camera centre; v_latitud and v_longitud follow every fix. All four stay 0.0 until
	 * the first update reaches them.
	 */
	public static Double lat=0.0,longi=0.0,v_latitud=0.0,v_longitud=0.0;
	public static Marker marcador=null;
	public static ToolTipView mToolTipView1,mToolTipView2,mToolTipView3;
	public static Activity Dispo = null;	
	/**
	 * v_clave is the two-digit key shown to the user and sent as "clavesub". The cancel item needs
	 * ids non-empty, the share item needs TaxiDatos non-empty, and v_TramaDisponibles receives the
	 * code 3 reply minus its leading "3|".
	 */
	public static String v_clave = "10",v_indicacion="",v_empresa,ids="",TaxiDatos="",email="",v_DeviceId="",v_url="",v_TramaDisponibles="";
	private ToolTipRelativeLayout mToolTipRelativeLayout;
	private ImageView pingClient;
	public static EditText txtDireccion;
	private Button btnSolicita;
	/**
	 * Applied in onConnected: updates about every 20 s, no more often than every 10 s, at high
	 * accuracy.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
	        .setInterval(20000)         // 20 seconds
	        .setFastestInterval(10000)    // 10 seconds
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	/**
	 * random keeps 10 unless onCreate has to create a new key, in which case it is replaced by a
	 * value from 10 to 99.
	 */
	int milocacion = 0,random = 10;
	public static boolean escogido =false;
	/**
	 * v_tocado starts false and is set by the first fix, a map click or pedir; once it is set,
	 * further fixes stop moving the pickup point and the camera. v_llegoa17 lets the first camera
	 * change reset the zoom to 17, once.
	 */
	Boolean v_tocado=false,primera=true,v_llegoa17=true;
	public static String v_placa;
	/**
	 * v_referido holds the referral text typed in the dialog, trimmed when it is sent with code
	 * 23.
	 */
	String empresa,addressFromUrl="",addressFromUrlTmp="",v_referido="";
	String marcadorMsg;
	Marker marker3 = null;
	List<Marker> markers = new ArrayList<Marker>();
	private LocationClient mLocationClient=null;
	/**
	 * A single worker thread, so geocoder lookups queue and run one at a time in the order
	 * buscarDireccion submits them.
	 */
	final ExecutorService geocodificacion = Executors.newSingleThreadExecutor();
	
	AlertDialog alertEmpresa=null;

	/**
	 * Sets up the window, location client, map, local store, key, account email and device id,
	 * then starts the polling timer. The progress feature is requested before setContentView, and
	 * the views are looked up before the map and tooltip code touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the action-bar spinner that setSupportProgressBarIndeterminateVisibility toggles
		// throughout the class.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);  
		mContext =this;
		// The client connects asynchronously; location updates only start in onConnected, which
		// uses REQUEST.
		mLocationClient = new LocationClient(mContext, this, this);
		mLocationClient.connect();
		empresa = getResources().getString(R.string.empresa);
		v_empresa = empresa;
		v_url = getResources().getString(R.string.url);
		// Hands this activity to MaincallAlertBox, whose alert methods are called from here on.
		MaincallAlertBox.setActivity(this);
		// Any result other than SUCCESS shows the Play services error dialog with request code
		// RQS_GooglePlayServices and skips the rest of setup.
		int v_codeGoogle = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (v_codeGoogle != ConnectionResult.SUCCESS)
		{
			GooglePlayServicesUtil.getErrorDialog(v_codeGoogle, this, RQS_GooglePlayServices).show();
			// Without the services there is no map, so the screen stops at the dialog.
			return;
		}
		setContentView(R.layout.activity_main);
		txtDireccion = (EditText) findViewById(R.id.txtDireccion);
		btnSolicita = (Button) findViewById(R.id.btnSolicitar);
		btnConductor = (Button) findViewById(R.id.btnConductor);
		btnLlega = (Button) findViewById(R.id.btnLlega);
		pingClient = (ImageView) findViewById(R.id.imageMiLocation);

		btnLlega.setVisibility(View.GONE);
		btnConductor.setVisibility(View.GONE);		
		
		mToolTipRelativeLayout = (ToolTipRelativeLayout) findViewById(R.id.activity_main_tooltipRelativeLayout);

		  // Each tooltip is posted with the same 500 ms delay on the main thread, so all three run
		  // after onCreate returns, in posting order, each anchored to the view it points at.
		  new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	addToolTipView1();
			    }
			  }, 500);

		  new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	addToolTipView2();
			    }
			  }, 500);

		  new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	addToolTipView3();
			    }
			  }, 500);

		
		myMap = ((SupportMapFragment) getSupportFragmentManager()
				  .findFragmentById(R.id.map)).getMap();


		// Opened before the key lookup below and before any request reads "registrado" from it.
		datasource = new DBDataSource(this);
		datasource.open();

		// ************************************** Creando o buscando Clave ************************************** 
		if((datasource.getConfiguracion("clave")).equals("")){			
			// An empty "clave" means no key was stored, so a new one is drawn and saved; later
			// launches read it back and keep showing the same value.
			Random rand = new SecureRandom();
			// nextInt(90) yields 0 to 89, and adding 10 maps that to 10 to 99, so a draw of 47
			// stores "57".
			random = rand.nextInt((99 - 10) + 1) + 10;
			v_clave = ""+random;
			Log.d("Insert: ", "Guardando Clave "+random);
			datasource.createConfiguracion("clave", ""+random);
		}else{
			v_clave = datasource.getConfiguracion("clave");
			Log.d("Insert: ", "Clave Interna "+v_clave);				
		}
		// ************************************** Creando o buscando Clave ************************************** 


		// -------------- Obteniendo Mail -----------------------------
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Takes the first account name that matches the email pattern; with no matching account,
		// email stays "" and is sent that way.
		Account[] accounts = AccountManager.get(this).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				if(!account.name.equals("")){
					email = account.name;
					System.out.println(email);
					break;
				}
			}
		}
		// -------------- Obteniendo Mail -----------------------------
		LatLng latlng = new LatLng(SplashActivity.l1,SplashActivity.l2);
		// Starts the camera at the coordinates held in SplashActivity's l1 and l2, before the
		// first fix arrives.
		myMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
		myMap.setMyLocationEnabled(true);
		myMap.getMyLocation();
		myMap.setIndoorEnabled(true);
		myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Camera moves call onCameraChange, which resets the pickup point and geocodes it; map
		// clicks only set v_tocado.
		myMap.setOnCameraChangeListener(this);
		myMap.setOnMapClickListener(this);
		myMap.moveCamera(CameraUpdateFactory.zoomTo(17));

		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		// The device id is sent as "clave" in most requests and as "uuid" in the referral request.
		v_DeviceId = telephonyManager.getDeviceId();
		
		// Fires every 1000 ms after a 1000 ms delay, on the timer's own thread. It clears escogido
		// before starting the request, so each selection made in pedir2 sends one code 9 request.
		Timer tTracking= new Timer("TrackingVehicle");
		tTracking.scheduleAtFixedRate(new TimerTask() {                
		@Override
		public void run() 
		{
			if(escogido){
				escogido=false;
            	DownloadTask downloadTask = new DownloadTask();
    			downloadTask.execute( "9" );
			}
		}
		}, 1000, 1000);
	}// *********************************** Fin onCreate ***********************************	



	/**
	 * Each helper shows one numbered hint anchored to its view and keeps the tooltip in a static
	 * field, so pedir can remove it and onToolTipViewClicked can forget it.
	 */
	private void addToolTipView1() {
		  mToolTipView1 = mToolTipRelativeLayout.showToolTipForView(
		    new ToolTip()
		      .withText("1. Verifica tu Ubicación.")
		      .withColor(getResources().getColor(R.color.holo_blue))
		      .withoutShadow(),
		    findViewById(R.id.imageMiLocation));

		  mToolTipView1.setOnToolTipViewClickedListener(this);
		}
	
	private void addToolTipView2() {
		  mToolTipView2 = mToolTipRelativeLayout.showToolTipForView(
		    new ToolTip()
		      .withText("2. Completa tu Dirección.")
		      .withColor(getResources().getColor(R.color.holo_blue))
		      .withoutShadow(),
		    findViewById(R.id.txtDireccion));

		  mToolTipView2.setOnToolTipViewClickedListener(this);
		}
	
	private void addToolTipView3() {
		  mToolTipView3 = mToolTipRelativeLayout.showToolTipForView(
		    new ToolTip()
		      .withText("3. Solicita tu Taxi!")
		      .withColor(getResources().getColor(R.color.holo_blue))
		      .withoutShadow(),
		    findViewById(R.id.btnSolicitar));

		  mToolTipView3.setOnToolTipViewClickedListener(this);
		}

	/**
	 * Asks for confirmation. The positive button calls onDestroy directly, which ends the process,
	 * and the negative button just closes the dialog.
	 */
	@Override
	public void onBackPressed() {
	 AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("Salir de la aplicación?")
	       .setCancelable(false)
	       .setPositiveButton("SI", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   onDestroy();
	           }
	       })
	       .setNegativeButton("NO", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.dismiss();
	           }
	       });
		
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Stops location updates only while the client is connected, closes the local store, then ends
	 * the whole process with System.exit(0), so nothing queued after this runs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient.isConnected())
			mLocationClient.removeLocationUpdates(this);
		
		if (datasource != null)
			datasource.close();
		System.exit(0);
	}


	/**
	 * A tap only marks the map as touched, so later fixes no longer overwrite the pickup point.
	 */
	@Override
	public void onMapClick(LatLng point) {
		v_tocado = true;
	}

	@Override
	public void onMapLongClick(LatLng point) {

	}

	/**
	 * Click handler dispatched by view id: the request button opens the request dialog and the
	 * driver button shows the alert for the current v_placa; other views do nothing.
	 */
	public void onClic(View v) {	
		switch (v.getId()) {
		case R.id.btnSolicitar:
			pedir();			
			break;
		case R.id.btnConductor:
			MaincallAlertBox.showMyAlertBoxWebUnico(v_placa);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Reverse geocodes lat and longi into the address field. The task reads the static coordinates
	 * when it runs, not when it is queued, so a lookup waiting behind another uses the newest
	 * camera centre. Only the part of the first address line before the first '-' is kept, and " -
	 * " is added back: "Cra 7 #12-30" becomes "Cra 7 #12 - ".
	 */
	void buscarDireccion(){	
		setSupportProgressBarIndeterminateVisibility(true);
		// Geocoder may wait on the network, so it runs on geocodificacion, one lookup at a time,
		// and the address is set on the UI thread.
		geocodificacion.execute(new Runnable() { public void run() {
		// A geocoder IOException falls back to a code 13 request, whose reply fills the field in
		// onPostExecute; on that path the spinner is hidden by downloadUrl's finally block.
		try{
			Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
			final List<Address> addresses = gcd.getFromLocation(lat,longi, 1);
			runOnUiThread(new Runnable() { public void run() {
		    // With no address found, the field is left as it is and only the spinner is hidden.
		    if (addresses.size() > 0){
				String dir = addresses.get(0).getAddressLine(0);
				StringTokenizer tokens = new StringTokenizer(dir, "-");				
				dir = tokens.nextToken();
				
				
				txtDireccion.setText(dir+" - ");
				// The selection is posted so it runs after setText has been applied, leaving the
				// cursor after the trailing " - ".
				txtDireccion.post(new Runnable() {
		            @Override
		            public void run() {
		            	txtDireccion.setSelection(txtDireccion.length());
		            }
		        });
		    }			
			setSupportProgressBarIndeterminateVisibility(false);
			}});
		}catch (IOException e) {
			DownloadTask downloadTask = new DownloadTask();
    		downloadTask.execute( "13" );
		e.printStackTrace();
		}
		}});
	}
	
	/**
	 * Sends the same fields as code 9, but with nombre "0" and the account email, through the
	 * blocking post method, so it needs a background thread. The confirmation alert with v_clave
	 * is shown before the request goes out.
	 */
	public String solicitar2() {		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(19);
		nameValuePairs.add(new BasicNameValuePair("oculto", "9"));
		nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
		nameValuePairs.add(new BasicNameValuePair("google", ""));
		nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId));
		nameValuePairs.add(new BasicNameValuePair("clavesub", v_clave));
		nameValuePairs.add(new BasicNameValuePair("direccion", txtDireccion.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("nombre", "0"));
		nameValuePairs.add(new BasicNameValuePair("latitud", ""+lat));
		nameValuePairs.add(new BasicNameValuePair("longitud", ""+longi));
		nameValuePairs.add(new BasicNameValuePair("barrio", "0"));
		nameValuePairs.add(new BasicNameValuePair("unidad", ""));
		nameValuePairs.add(new BasicNameValuePair("mail", email));
		nameValuePairs.add(new BasicNameValuePair("bloque", ""));
		nameValuePairs.add(new BasicNameValuePair("apartamento", ""));
		nameValuePairs.add(new BasicNameValuePair("indicacion", v_indicacion));
		nameValuePairs.add(new BasicNameValuePair("manzana", ""));
		nameValuePairs.add(new BasicNameValuePair("casa", ""));
		nameValuePairs.add(new BasicNameValuePair("lugar", ""));
		nameValuePairs.add(new BasicNameValuePair("channel", ""));
    	nameValuePairs.add(new BasicNameValuePair("placa", v_placa));
		// The plate has already been copied into the list, so clearing it here means it goes out
		// with this request only.
		v_placa = "";
		MaincallAlertBox.showMyAlertBox("Estimado Usuario, su servicio de Go!Taxi ha sido solicitado, por favor confirmar la Clave: " + v_clave);					
		return post(nameValuePairs);
	}
	
	/**
	 * Wraps the default toast view in a horizontal layout with an info icon on its left. Requests
	 * call it from background threads, so the toast is made on the UI thread.
	 */
	public void toast(final String texto){		
		runOnUiThread(new Runnable() { public void run() {
		// Create the toast
		Toast toast = Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG);
		// Adding ImageView to the left of the Text
		ImageView view = new ImageView(getApplicationContext());
		view.setImageResource(android.R.drawable.ic_menu_info_details);
		// Get the current view from the toast
		View currentView = toast.getView();
		LinearLayout lay= new LinearLayout(getApplicationContext());
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.addView(view);
		lay.addView(currentView);
		toast.setView(lay);
		// Show the toast
		toast.show();
		}});
	}


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected matches items by their title text, so a title changed here has to
		// be changed there too.
		SubMenu subMenu1 = menu.addSubMenu("Acciones");
        subMenu1.add("Taxis Disponibles");
        subMenu1.add("Compartir");
        subMenu1.add("Iniciar Taxímetro");
	    
        subMenu1.add("Cancelar Taxi");
	    subMenu1.add("Salir");
	    
	    // The group items stay in the action bar with their text; choosing one opens its submenu.
	    MenuItem subMenu1Item = subMenu1.getItem();
	    subMenu1Item.setTitle("Acciones");
	    subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    
	    SubMenu subMenu2 = menu.addSubMenu("Opciones");
        subMenu2.add("Hist. Direcciones");
        subMenu2.add("Hist. Servicios");
        subMenu2.add("Referido por:");
	    
	    MenuItem subMenu2Item = subMenu2.getItem();
	    subMenu2Item.setTitle("Opciones");
	    subMenu2Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    
        return super.onCreateOptionsMenu(menu);
    }
	
	
	
	/**
	 * Dispatches on the item title. Each branch starts a request, opens a screen or dialog, or
	 * shows an alert; the group titles reach empty branches, and every path returns true.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().equals("Acciones")){
			
		}
		else if(item.getTitle().equals("Configuración")){
			
		}
        else if(item.getTitle().equals("Opciones")){
			
		}
    	
    	else if(item.getTitle().equals("Hist. Direcciones")){			
    		// An empty string from getAllRegs is treated as no history; otherwise the result stays
    		// in the static field and the history screen starts.
    		direcciones = datasource.getAllRegs("Direccion");			
    		if(direcciones.equals("")){
    			MaincallAlertBox.showMyAlertBox("Sin Previas Direcciones...");
    		}
    		else{				
    			Intent acty = new Intent(getApplicationContext(), HistoricoDirecciones.class);
    			startActivity(acty);
    		}
    	}    	
    	else if(item.getTitle().equals("Hist. Servicios")){			
    		servicios = datasource.getAllRegs("Servicio");			
    		if(servicios.equals("")){
    			MaincallAlertBox.showMyAlertBox("Sin Previos Servicios...");
    		}
    		else{				
    			Intent acty = new Intent(getApplicationContext(), HistoricoServicios.class);
    			startActivity(acty);
    		}
    	}
    	else if(item.getTitle().equals("Iniciar Taxímetro")){
    		// A "15|0" reply reports that no taximeter is available; any other code 15 reply
    		// starts TemporizadorTaximetro with the whole reply.
    		setSupportProgressBarIndeterminateVisibility(true);
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.execute("15");			
    	}
    	else if(item.getTitle().equals("Taxímetro")){
			Intent acty = new Intent(getApplicationContext(), ConfiguracionTax.class);
			startActivity(acty);
    	}
    	else if(item.getTitle().equals("Compartir")){
    		// Shares only once TaxiDatos holds something; before that, a hint alert is shown
    		// instead.
    		if(!TaxiDatos.equals("")){
    			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    			sharingIntent.setType("text/plain");
    			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
    			sharingIntent.putExtra(Intent.EXTRA_TEXT,"Hola, quiero informar que mi Go!Taxi es: "+TaxiDatos);
    			startActivity(Intent.createChooser(sharingIntent,"Compartir Usando"));			
    		}
    		else{
    			MaincallAlertBox.showMyAlertBox("Informa a tus contactos en qué Go!Taxi te encuentras :)");
    		}
    	}
    	else if(item.getTitle().equals("Taxis Disponibles")){
    		// The map and marcador are cleared first. A "3|x" reply shows a no-taxis alert, and
    		// any other code 3 reply opens Disponibles.
    		myMap.clear();
			marcador = null;
			setSupportProgressBarIndeterminateVisibility(true);
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.execute("3");
    	}
    	else if(item.getTitle().equals("Cancelar Taxi")){
    		// Cancelling sends ids with code 10, so it is refused while ids is empty.
    		if(!ids.equals("")){					
				setSupportProgressBarIndeterminateVisibility(true);
				DownloadTask downloadTask = new DownloadTask();
				downloadTask.execute("10");
			}
			else{
				MaincallAlertBox.showMyAlertBox("Úsame si necesitas Cancelar tu Go!Taxi previamente solicitado");
			}
    	}
    	else if(item.getTitle().equals("Salir")){
    		// Ends the process at once, without the confirmation that the back button asks for.
    		onDestroy();
    	}
    	else if(item.getTitle().equals("Referido por:")){
    		// Referral dialog: the text is read when the Ingresar button runs. Blank or
    		// whitespace-only input shows an empty-field alert; otherwise code 23 is sent.
    		final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
    		final EditText input = new EditText(mContext);
    		
    		input.setHint("Si te refiere un Amigo, ingresa su Email"+'\n'+"Si es un Taxista, ingresa la PLACA"+'\n'+"Si es una Asesor de Gotaxi, ingresa la CÉDULA");    		
    		input.setText("");
    		alert.setView(input);

    		alert.setPositiveButton("Ingresar",
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    						final Handler handler1 = new Handler(Looper.getMainLooper());
    						handler1.post(new Runnable() {
    							@Override
    							public void run() {
    								v_referido = input.getText().toString();
    								if(!v_referido.trim().equals("")){  
    									toast("Enviando Referido");
    									DownloadTask downloadTask = new DownloadTask();
    									downloadTask.execute("23");
    								}
    								else{
    									MaincallAlertBox.showMyAlertBoxOK("Campo vacío");	
    								}
    							}
    						});
    					}
    				});    		

    		alert.show();
    	}
    	else{
    		// Any title not matched above shows a short toast with that title.
    		Toast.makeText(this, "Got click: " + item.getTitle(),Toast.LENGTH_SHORT).show();
    	}

        return true;
    }

	/**
	 * Opens the request dialog only when the address field is non-empty. Clearing the map and
	 * setting v_tocado first keeps later fixes from moving the pickup point while the request is
	 * made.
	 */
	public void pedir(){
		if(!txtDireccion.getText().toString().equals("")){
			myMap.clear();
			marcador = null;
			v_tocado = true;
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Quiero un Go!Taxi");
			final EditText input = new EditText(this);
    		input.setHint("Información Adicional: Mi Nombre, Lugar cercano, Cómo visto?...");    		

    		// v_indicacion holds "0" when the last indication was blank, and that value is shown
    		// as an empty field; after the calls below, the field holds v_indicacion.
    		if(v_indicacion.equals("0"))
    			v_indicacion="";
    		input.setText(v_indicacion);
      		input.setText("");
    		
    		input.append(v_indicacion);
    		
    		alert.setView(input);
			
			
			alert.setPositiveButton("Solicitar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							final Handler handler1 = new Handler(Looper.getMainLooper());
							handler1.post(new Runnable() {
								@Override
								public void run() {
									// On Solicitar, this shows btnLlega as searching, removes any
									// tooltip whose field is still set, saves the indication and a
									// history row, then sends code 1.
									btnLlega.setText("Buscando");
									btnLlega.setVisibility(View.VISIBLE);
									if(mToolTipView1 != null){
										mToolTipView1.remove();		
									}
									if(mToolTipView2 != null){
										mToolTipView2.remove();		
									}
									if(mToolTipView3 != null){
										mToolTipView3.remove();		
									}
									// A blank indication is stored and sent as "0"; for the
									// address "Cra 7 #12 - 30" the history row becomes "Cra 7 #12
									// - 30|0|".
									v_indicacion = input.getText().toString();
									if(v_indicacion.equals(""))
										v_indicacion="0";
									datasource.create(txtDireccion.getText().toString()+"|"+v_indicacion+"|","Direccion");
									setSupportProgressBarIndeterminateVisibility(true);
									DownloadTask downloadTask = new DownloadTask();
									downloadTask.execute( "1"  );
									
									InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
							    	inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);									
								}
							});
						}
					});
			alert.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			alert.show();
    		
		}
		else{
			MaincallAlertBox.showMyAlertBox("No hay Dirección a la cual enviarte un Go!Taxi :(");
		}
	}
	
	/**
	 * Builds the same request dialog on the given activity, so it appears over that screen. It
	 * sends nothing itself: Solicitar stores the indication, raises escogido and finishes Dispo,
	 * and the one-second timer from onCreate then sends code 9 with v_placa.
	 */
	public void pedir2(final Activity activity){
			
			myMap.clear();
			marcador = null;
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle("Quiero un Go!Taxi");
			final EditText input = new EditText(activity);
			input.setTextColor(Color.parseColor("#000000"));
			
    		input.setHint("Información Adicional: Mi Nombre, Lugar cercano, Cómo visto?...");    		
    		alert.setView(input);
    		
			alert.setPositiveButton("Solicitar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							final Handler handler1 = new Handler(Looper.getMainLooper());
							handler1.post(new Runnable() {
								@Override
								public void run() {
									v_indicacion = input.getText().toString();
									// v_indicacion is stored before escogido is raised, so the
									// timer's request reads the new text.
									escogido = true;
									Dispo.finish();
									}
							});
						}
					});
			alert.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			alert.show();
    		
		}
	
	/**
	 * Every fix updates v_latitud and v_longitud. Only while v_tocado is false does a fix become
	 * the pickup point: it is saved as "lat,longi" under "ubicacion", the camera moves there, the
	 * address is looked up and code 14 is sent. v_tocado is set first, so this happens once.
	 */
	@Override
	public void onLocationChanged(Location location) {
		double currentLatitud, currentLongitude;
		currentLatitud = location.getLatitude();
		currentLongitude = location.getLongitude();
		
		System.out.println("leyendo...");
		v_latitud =  currentLatitud;
		v_longitud = currentLongitude;
		if(!v_tocado){
			v_tocado=true;
			lat = currentLatitud;
			longi = currentLongitude;
			System.out.println("leyendo...IF");
			
			datasource.create(lat+","+longi,"ubicacion");
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					LatLng latlng = new LatLng(lat,longi);
					myMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
				}
			});
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setSupportProgressBarIndeterminateVisibility(true);
					buscarDireccion();
		    		DownloadTask downloadTask = new DownloadTask();
					// A code 14 reply other than "14|z" starts Temporizador with the whole reply.
					downloadTask.execute( "14" );
				}
			});
		}
	}


	/**
	 * Blocking POST of the pairs as a URL-encoded form to v_url. Reply lines are joined without
	 * separators and trimmed, so "1|abc\n" gives "1|abc". On a protocol or I/O error, a toast is
	 * shown and whatever was read so far is returned, possibly "".
	 */
	public String post(List<NameValuePair> nameValuePairs) {
		StringBuffer buffer = new StringBuffer("");
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(v_url);
		try {
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    HttpResponse response = httpclient.execute(httppost);
		    BufferedReader resultr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    String line = "";
		    while ((line = resultr.readLine()) != null) {
		        buffer.append(line);
		    }
		    resultr.close();
		} 
		catch (ClientProtocolException e) {  
			    toast("Error, Intenta nuevamente");
		} 
		catch (IOException e) {		
			    toast("Error, Intenta nuevamente");
		}
		return buffer.toString().trim();
	}

	/**
	 * Builds the form for the given code, posts it and returns the reply, joined and trimmed as in
	 * post. Codes 1 and 9 share the same fields, with 9 adding the plate, and both add "device"
	 * from the stored "registrado" value. Runs on the DownloadTask background thread, and its
	 * finally block hides the spinner on the UI thread whatever the outcome.
	 */
	private String downloadUrl(String oculto) throws IOException {		
		List<NameValuePair> nameValuePairs = null;
		StringBuffer buffer = new StringBuffer("");
		HttpClient httpclient = new DefaultHttpClient();
		BufferedReader resultr = null;
		HttpPost httppost = new HttpPost(v_url);
		if(oculto.equals("1")){
			nameValuePairs = new ArrayList<NameValuePair>(21);
			nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
			nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
			nameValuePairs.add(new BasicNameValuePair("google", ""));
			nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId));
			nameValuePairs.add(new BasicNameValuePair("clavesub", v_clave));
			nameValuePairs.add(new BasicNameValuePair("direccion", txtDireccion.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("nombre", "ANDROID"));
			nameValuePairs.add(new BasicNameValuePair("latitud", ""+lat));
			nameValuePairs.add(new BasicNameValuePair("longitud", ""+longi));
			nameValuePairs.add(new BasicNameValuePair("barrio", "0"));
			nameValuePairs.add(new BasicNameValuePair("unidad", ""));
			nameValuePairs.add(new BasicNameValuePair("mail", ""));
			nameValuePairs.add(new BasicNameValuePair("bloque", ""));
			nameValuePairs.add(new BasicNameValuePair("apartamento", ""));
			nameValuePairs.add(new BasicNameValuePair("indicacion", v_indicacion));
			nameValuePairs.add(new BasicNameValuePair("manzana", ""));
			nameValuePairs.add(new BasicNameValuePair("casa", ""));
			nameValuePairs.add(new BasicNameValuePair("lugar", ""));
			nameValuePairs.add(new BasicNameValuePair("channel", ""));
	    	String v_registrado = datasource.getConfiguracion("registrado");
	    	System.out.println("device: "+v_registrado);
	    	nameValuePairs.add(new BasicNameValuePair("device", v_registrado));
		}
		else if(oculto.equals("3")){
			nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
			nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
			nameValuePairs.add(new BasicNameValuePair("lat", ""+lat));
			nameValuePairs.add(new BasicNameValuePair("long", ""+longi));			
		}
		else if(oculto.equals("9")){
			// Same fields as code 1, in the same order, with "placa" added before "device"; the
			// plate is cleared after it is added, so it is sent once.
			nameValuePairs = new ArrayList<NameValuePair>(21);
			nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
			nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
			nameValuePairs.add(new BasicNameValuePair("google", ""));
			nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId));
			nameValuePairs.add(new BasicNameValuePair("clavesub", v_clave));
			nameValuePairs.add(new BasicNameValuePair("direccion", txtDireccion.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("nombre", "ANDROID"));
			nameValuePairs.add(new BasicNameValuePair("latitud", ""+lat));
			nameValuePairs.add(new BasicNameValuePair("longitud", ""+longi));
			nameValuePairs.add(new BasicNameValuePair("barrio", "0"));
			nameValuePairs.add(new BasicNameValuePair("unidad", ""));
			nameValuePairs.add(new BasicNameValuePair("mail", ""));
			nameValuePairs.add(new BasicNameValuePair("bloque", ""));
			nameValuePairs.add(new BasicNameValuePair("apartamento", ""));
			nameValuePairs.add(new BasicNameValuePair("indicacion", v_indicacion));
			nameValuePairs.add(new BasicNameValuePair("manzana", ""));
			nameValuePairs.add(new BasicNameValuePair("casa", ""));
			nameValuePairs.add(new BasicNameValuePair("lugar", ""));
			nameValuePairs.add(new BasicNameValuePair("channel", ""));
	    	nameValuePairs.add(new BasicNameValuePair("placa", v_placa));
	    	String v_registrado = datasource.getConfiguracion("registrado");
	    	System.out.println("device: "+v_registrado);
	    	nameValuePairs.add(new BasicNameValuePair("device", v_registrado));
	    	v_placa = "";
		}
		else if(oculto.equals("10")){			
			// Code 10 identifies the request to cancel by ids.
			nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
			nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
			nameValuePairs.add(new BasicNameValuePair("id", ids));
		}
		else if(oculto.equals("13")){			
			// Codes 13 and 15 send only the coordinates, without the company field.
			nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
			nameValuePairs.add(new BasicNameValuePair("lat", ""+lat));
			nameValuePairs.add(new BasicNameValuePair("long", ""+longi));
		}
		else if(oculto.equals("14")){			
			nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
			nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
			nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId));
		}
		else if(oculto.equals("15")){
				nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
				nameValuePairs.add(new BasicNameValuePair("lat", ""+lat));
				nameValuePairs.add(new BasicNameValuePair("long", ""+longi));						
		}
		else if(oculto.equals("23")){
			// Referral requests go to the secondary endpoint
 			String v_url2 =  getResources().getString(R.string.url2)+"c"+oculto;
 			httppost = new HttpPost(v_url2);
 			
			nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("oculto", oculto));
			nameValuePairs.add(new BasicNameValuePair("uuid", v_DeviceId));
			nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
			nameValuePairs.add(new BasicNameValuePair("correo", email));
			nameValuePairs.add(new BasicNameValuePair("referido", v_referido.trim()));

		}

		// Each exception here is reported by the same toast and leaves the buffer with what was
		// read so far, so onPostExecute then branches on an empty or partial string.
		try {
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    HttpResponse response = httpclient.execute(httppost);
		    resultr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    String line = "";
		    while ((line = resultr.readLine()) != null) {
		        buffer.append(line);
		    }
		    resultr.close();
		} 
		catch (ClientProtocolException e) {  
			    toast("Error, Intenta nuevamente");
		} 
		catch (IOException e) {		
			    toast("Error, Intenta nuevamente");
		}catch (Exception e){			
			   toast("Error, Intenta nuevamente");
		} finally {			
			if (resultr != null)
				resultr.close();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				}
			});
		}
		return buffer.toString().trim();
			
	}	

	/**
	 * Called for each camera move. The address field is cleared at once, then the new centre
	 * becomes the pickup point and is geocoded. The first call also resets the zoom to 17 and
	 * clears v_llegoa17, so that happens once.
	 */
	@Override
	public void onCameraChange(final CameraPosition location) {
		if(primera){
			primera = false;
		}

		txtDireccion.setText("");
		MainActivity.this.runOnUiThread(new Runnable() {
		public void run() {
				lat = location.target.latitude;
				longi = location.target.longitude;
				if(v_llegoa17){
					myMap.moveCamera(CameraUpdateFactory.zoomTo(17));
					v_llegoa17 = false;
				}
				setSupportProgressBarIndeterminateVisibility(true);		
				buscarDireccion();
			}
		});
		
		Log.i("POSICION",location.target.latitude+","+location.target.longitude);
	}

	/**
	 * doInBackground runs downloadUrl off the main thread; onPostExecute handles the reply on the
	 * main thread by the reply's first field, not by the code that was sent.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {
		  @Override
		  protected String doInBackground(String... oculto) {	  		    
			  // Any exception from downloadUrl is logged and "" is returned; onPostExecute then
			  // gets the code "" and matches no branch.
			  String data = "";
			  try {
				  data = downloadUrl(oculto[0]);
			  } catch (Exception e) {
			  Log.d("Background Task", e.toString());
			  }
			  return data;
		   }

    
		  @Override
		  protected void onPostExecute(String result) {
			  super.onPostExecute(result);   
			  // A '|' is appended so splitTotokens keeps the last field: "14|z" becomes "14|z|"
			  // and splits into "14" and "z", while "" becomes "|" and gives one empty field.
			  String tokito[] = splitTotokens(result+"|", "|");
			  String codigo = tokito[0];
	    	  if(codigo.equals("1")){
					MaincallAlertBox.showMyAlertBox("Estimado Usuario, su servicio de Go!Taxi ha sido solicitado, por favor confirmar la Clave: " + v_clave);
	    	  		// Codes 1 and 9 show the confirmation with v_clave and start Temporizador with
	    	  		// the whole reply, the map and the current marcador.
	    	  		Temporizador thTemporizador = new Temporizador(result,myMap ,marcador);
					thTemporizador.start();
			  }
			  else if(codigo.equals("3")){
				  // The check compares the whole reply; otherwise substring(2) drops "3|", so
				  // "3|a;b" stores "a;b".
				  if(result.equals("3|x")){
					  MaincallAlertBox.showMyAlertBox("No hay Taxis Disponibles, intenta nuevamente");
				  }
				  else{
					  v_TramaDisponibles = result.substring(2);
	    			  Intent acty = new Intent(getApplicationContext(), Disponibles.class);
	    			  startActivity(acty);
	    		  }
			  }
	    	  
			  else if(codigo.equals("9")){
	    		  Temporizador thTemporizador = new Temporizador(result,myMap ,marcador);
					thTemporizador.start(); 		
					MaincallAlertBox.showMyAlertBox("Estimado Usuario, su servicio de Go!Taxi ha sido solicitado, por favor confirmar la Clave: " + v_clave);
			  }
			  
	    	  else if(codigo.equals("10")){
	    		  MaincallAlertBox.showMyAlertBox("Go!Taxi: Cancelado.");
	    	  }			  
	    	  
			  else if(codigo.equals("13")){
				  // Takes the reply's second field, the address, and appends " - " as buscarDireccion does.
				  txtDireccion.setText(tokito[1]+" - ");
				  txtDireccion.post(new Runnable() {
			            @Override
			            public void run() {
			            	txtDireccion.setSelection(txtDireccion.length());
			            }
			      });
			  }
			  
			  else if(codigo.equals("14")){
				  // "14|z" starts nothing; any other code 14 reply starts tracking.
				  if(!result.equals("14|z")){
					Temporizador thTemporizador = new Temporizador(result,myMap ,marcador);
					thTemporizador.start();
				  }
			  }

	    	  else if(codigo.equals("15")){
	    		if(result.equals("15|0")){
	    			MaincallAlertBox.showMyAlertBox("Taxímetro no Disponible en esta Ciudad.");
	    		}
	    		else{
	    			TemporizadorTaximetro.setActivity(MainActivity.this);
	    			TemporizadorTaximetro thTemporizador = new TemporizadorTaximetro(result);
	    			thTemporizador.start();	    			
	    		}
	    	  }
	    	  
	    	  else if(codigo.equals("23")){
	    		  // Shows the reply's second field, so a code 23 reply like "23|x" is expected to
	    		  // carry one.
	    		  MaincallAlertBox.showMyAlertBoxOK("Referido: "+tokito[1]+", recibido");  	    		  
	    	  }
		  }
	}

	

	// Splits line on delim; text after the last delim is dropped.
	public static String[] splitTotokens(String line,String delim){
		  // Counts the delimiters first to size the array, then cuts one token per delimiter from
		  // the front. "3|x|" gives "3" and "x", "a||b" gives "a" and "", and a line with no
		  // delimiter gives an empty array.
		  int newLen = 0;
		  String s = line;
		  while(s.contains(delim))
		  {
		    s= s.substring(s.indexOf(delim)+delim.length());
		    newLen++;
		  }
		  
		  String tokens[] = new String[newLen];
		  
		  for(int k=0;k<newLen;k++)
		  {
		     String token =line.substring(0,line.indexOf(delim));
		     tokens[k]= token;
		     line= line.substring(line.indexOf(delim)+delim.length());
		  }
		  
		 return tokens; 
		}// Fin splitTotokens
	

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}


	/**
	 * Updates are requested only once the client reports that it is connected.
	 */
	@Override
	public void onConnected(Bundle arg0) {		
		mLocationClient.requestLocationUpdates(REQUEST, this);
	}


	@Override
	public void onDisconnected() {
		
	}

    /**
     * Clears the static field for the clicked tooltip, so pedir does not try to remove it again.
     */
    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
      if (mToolTipView1 == toolTipView) {
    	  mToolTipView1 = null;
      }
      else if (mToolTipView2 == toolTipView) {
    	  mToolTipView2 = null;
      }
      else if (mToolTipView3 == toolTipView) {
    	  mToolTipView3 = null;
      }
    }

    /**
     * Set at the start of onCreate; used for the geocoder and the dialogs built on this activity.
     */
    Context mContext;
    
	public static List<Address> getFromLocation(double lat, double lng) {
	    // Locale.ENGLISH keeps '.' as the decimal separator, and %f prints six decimals, so 4.6
	    // and -74.08 go out as 4.600000,-74.080000; the language parameter takes the default
	    // locale's country code.
	    String url = String.format(Locale.ENGLISH,"http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language="+Locale.getDefault().getCountry(), lat, lng);
	    HttpGet httpGet = new HttpGet(url);
	    HttpClient client = new DefaultHttpClient();
	    HttpResponse response;
	    StringBuilder stringBuilder = new StringBuilder();
	    List<Address> retList = null;
	    try {
	        response = client.execute(httpGet);
	        HttpEntity entity = response.getEntity();
	        InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
	        int b;
	        while ((b = stream.read()) != -1) {
	            stringBuilder.append((char) b);
	        }
	        stream.close();
	        JSONObject jsonObject = new JSONObject(stringBuilder.toString());
	        retList = new ArrayList<Address>();
	        if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
	            JSONArray results = jsonObject.getJSONArray("results");
	            for (int i = 0; i < results.length(); ++i) {
	                JSONObject result = results.getJSONObject(i);
	                String formattedAddress = result.getString("formatted_address");
	                Address addr = new Address(Locale.getDefault());
	                addr.setAddressLine(0, formattedAddress);
	                retList.add(addr);
	            }
	        }
	    } catch (ClientProtocolException e) {
	        Log.e(MainActivity.class.getName(), "Error calling Google geocode webservice.", e);
	    } catch (IOException e) {
	        Log.e(MainActivity.class.getName(), "Error calling Google geocode webservice.", e);
	    } catch (JSONException e) {
	        Log.e(MainActivity.class.getName(), "Error parsing Google geocode webservice response.", e);
	    }

	    return retList;
	}
}
