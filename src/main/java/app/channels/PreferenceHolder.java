/*
 * One process-wide instance, built from the application context so that no activity is retained,
 * reads the Google sign-in SharedPreferences file, and every read holds the lock. Loading the
 * default account takes two reads: first its id, then the JSON saved under
 * keyFor("googleSignInAccount", id).
 */
package app.channels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONException;

/** The Google sign-in store: accounts and options saved as JSON under "prefix:accountId" keys. */
public final class PreferenceHolder {
   private static PreferenceHolder instance;
   public final ReentrantLock lock = new ReentrantLock();
   public final SharedPreferences preferences;

   private PreferenceHolder(Context context) {
      preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
   }

   /**
    * synchronized makes concurrent first calls create only one instance.
    */
   public static synchronized PreferenceHolder getInstance(Context context) {
      if (instance == null) {
         instance = new PreferenceHolder(context.getApplicationContext());
      }
      return instance;
   }

   public static String keyFor(String prefix, String accountId) {
      // keyFor("googleSignInAccount", "42") gives "googleSignInAccount:42".
      return prefix + ":" + accountId;
   }

   public String getValue(String key) {
      lock.lock();
      try {
         return preferences.getString(key, null);
      } finally {
         lock.unlock();
      }
   }

   /** The saved default account, or null when none is saved or it fails to parse. */
   public GoogleSignInAccount loadDefaultAccount() {
      String accountId = getValue("defaultGoogleSignInAccount");
      // A null or empty id skips the second read and yields null, and so does a missing JSON
      // entry.
      String json = TextUtils.isEmpty(accountId) ? null : getValue(keyFor("googleSignInAccount", accountId));
      try {
         return json == null ? null : GoogleSignInAccount.zab(json);
      } catch (JSONException e) {
         return null;
      }
   }
}
