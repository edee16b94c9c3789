package com.app.GoTaxi;

import android.app.Activity;

/** The taximeter settings screen: no menu item reaches it yet. */
public class ConfiguracionTax extends Activity {
}
