/*
 * The two launch methods take the same arguments, except that the second also passes a state
 * string; getIntent hands back the intent the auth activity stored.
 */
package auth;

import android.content.Intent;
import android.net.Uri;
import com.linusu.flutter_web_auth_2.AuthenticationManagementActivity;
import launch.LaunchOptions;

/** Launches the auth page from the auth activity with the stored intent. */
public interface Listener {
   void launchAuthIntent(AuthenticationManagementActivity activity, LaunchOptions options, Uri authUrl, String redirectUrl);

   void launchAuthIntentWithState(AuthenticationManagementActivity activity, LaunchOptions options, Uri authUrl, String redirectUrl, String state);

   Intent getIntent();
}
