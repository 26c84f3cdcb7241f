/* Stand-in for the com.chud.datahandler library's BaseActivity: a plain Activity, nothing more. */
package com.chud.datahandler;

import android.app.Activity;

public class BaseActivity extends Activity {
}
