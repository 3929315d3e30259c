// Stand-in for the ironSource SDK's activity that shows an ad.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
