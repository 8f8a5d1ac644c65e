package edgetoedge

import android.content.res.Resources

/** A system bar's style: detectDarkMode tells from the resources whether the bar is dark. */
class BarStyle(val detectDarkMode: (Resources) -> Boolean)
