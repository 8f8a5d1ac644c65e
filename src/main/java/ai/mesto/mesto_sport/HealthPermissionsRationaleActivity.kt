/*
 * Shows the rationale layout and gives both of its views the same ClickHandler class, told apart
 * by kind: 0 for the privacy-policy view and 1 for close.
 */
package ai.mesto.mesto_sport

import ai.mesto.sport.R
import android.app.Activity
import android.os.Bundle
import android.view.View
import app.bridge.ClickHandler

/** Shown by Health Connect to explain why the app asks for step data. */
class HealthPermissionsRationaleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.health_permissions_rationale)
        // The !! throws if the layout has no view with this id.
        findViewById<View>(R.id.privacy_policy)!!.setOnClickListener(ClickHandler(this, 0))
        findViewById<View>(R.id.close)!!.setOnClickListener(ClickHandler(this, 1))
    }
}
