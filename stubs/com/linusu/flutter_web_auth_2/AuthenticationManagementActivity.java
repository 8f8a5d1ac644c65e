// Stand-in for flutter_web_auth_2's AuthenticationManagementActivity (plugin not served): the activity that runs the auth flow.
package com.linusu.flutter_web_auth_2;

import android.app.Activity;

public class AuthenticationManagementActivity extends Activity {
}
