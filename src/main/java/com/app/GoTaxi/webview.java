/*
 * Shows a registration web page in a WebView. It POSTs an OS tag and the device's first email-like
 * account to a URL built from string resources, and lets the page call back through a JavaScript
 * bridge named Android. When the page sends a pipe-separated message starting with code 72, the
 * value is stored through SplashActivity's datasource and control returns to SplashActivity.
 */
package com.app.GoTaxi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class webview extends SherlockActivity{


	WebView webView;
	Context mContext;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mContext = this; 

		webView = (WebView) findViewById(R.id.webView1);
		
		webView.setWebViewClient(new WebViewClient() {
		 
		    @Override
		    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		    	
		    	// Returning null leaves every request to the WebView's normal loading.
		    	return null;
		    }
			

		});
		
		
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		
		//Obtenermos la cuenta de esta maquina, para rellenar el formulario en automatico
		String mail ="";

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccounts();

		for (Account account : accounts) {

		    // The first account whose name matches the email pattern wins; if none match, mail
		    // stays empty and the page receives an empty mail field.
		    if (emailPattern.matcher(account.name).matches()) {                     

		         mail= account.name;
		         if(!mail.equals("")){
		        	 System.out.println(mail);
		        	 break;
		         }
		         
		    }       

		}

		// Builds a form-encoded body such as os=ANDROID&mail=a%40b.com, which is sent as the POST
		// body below.
		String mensaje = "os=ANDROID&"+"mail="+URLEncoder.encode(mail);

		// The target URL is the url_ci resource, then "e_", then the empresa resource.
		String url= getResources().getString(R.string.url_ci)+"e_"+getResources().getString(R.string.empresa);
		
		System.out.println(url);
		
		webView.postUrl(url, EncodingUtils.getBytes(mensaje,"UTF-8"));
        
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach fromPage through this bridge as Android.fromPage(...).
		webView.addJavascriptInterface(myJavaScriptInterface, "Android");
                
    }
	
	
	//Si se registro exitosamente entonces requiere reiniciar el splash para liberar la memoria
	public class JavaScriptInterface {

		
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Receives a "|"-separated message from the web page */
        public void fromPage(String cadena) {
        	System.out.println("WebAppInterface: "+cadena+"|");
        	// Appending the delimiter makes the last field count as a token, so "72|abc" becomes
        	// "72|abc|" and splits into ["72", "abc"].
        	String[] tokito = splitTotokens(cadena+"|", "|");
        	
        	// Code 72 requires a second field, the value saved under "registrado"; finish()
        	// removes this page so Back does not return to it.
        	if(tokito[0].trim().equals("72")){
        		
        		//indicamos que ya esta registrado
        		SplashActivity.datasource.createConfiguracion("registrado", tokito[1].trim());
            	Intent intent = new Intent(mContext, SplashActivity.class);
            	startActivity(intent);
            	finish();
        	}
        	
        	
            
             
        }
	
	}
	
	
    //Funcion para separar los tokens y regresarlos en un arreglo
	//Esptar atento el tamaño del arreglo
	public static String[] splitTotokens(String line,String delim){
		// A first pass counts delimiters to size the array, and a second pass cuts out the text
		// before each one. Text after the last delimiter is dropped, so "a|b" gives ["a"] and ""
		// gives an empty array.
		String resto = line;
		int tam =0;
		while(resto.contains(delim)){	
			
			int	ind = resto.indexOf(delim) + delim.length();
			resto = resto.substring(ind);
			tam++;
		}
		
		String[] tokens = new String[tam];
		for(int i=0; i< tam; i++){
			String token = line.substring(0,line.indexOf(delim));
			tokens[i] = token;
			line = line.substring(line.indexOf(delim)+delim.length());
			
		}
		return tokens;
	}
	
	@Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The datasource is static state owned by SplashActivity, and it is closed whenever this
        // activity is destroyed.
        SplashActivity.datasource.close();
    }
   

}
