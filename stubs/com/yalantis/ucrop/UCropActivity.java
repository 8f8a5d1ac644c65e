// Stand-in for uCrop's image-crop screen (com.yalantis:ucrop, not served): an Activity whose window is read.
package com.yalantis.ucrop;

import android.app.Activity;

public class UCropActivity extends Activity {
}
