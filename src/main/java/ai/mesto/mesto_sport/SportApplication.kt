/*
 * Each read of workManagerConfiguration builds a fresh Configuration with no builder setting
 * changed, so every value is WorkManager's default.
 */
package ai.mesto.mesto_sport

import android.app.Application
import androidx.work.Configuration

/** Lets WorkManager initialise itself on first use with the default configuration. */
class SportApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
