// Stand-in for the Mapbox attribution helper behind this obfuscated name (Mapbox SDK not served): spots map-feedback links.
package com.google.android.gms.internal.play_billing

import attribution.AttributionLink

object AttributionUtils {
    @JvmStatic
    fun isSpecialLink(link: AttributionLink) = "/feedback" in link.url || "map-feedback" in link.url
}
