/*
 * Wraps the fixed flag value 128 in PackageManager.ApplicationInfoFlags for calls that take flags
 * in that form.
 */
package app.suspend;

import android.content.pm.PackageManager;

public abstract class PackageFlags {
    public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
        PackageManager.ApplicationInfoFlags of;
        of = PackageManager.ApplicationInfoFlags.of(128L);
        return of;
    }
}
