// Stand-in for the Mapbox attribution helper behind this obfuscated name (the Mapbox Maps SDK is not served): tells the map-feedback links apart.
package com.google.android.gms.internal.play_billing;

import attribution.AttributionLink;

public final class AttributionUtils {
    public static boolean isSpecialLink(AttributionLink link) {
        return link.url.contains("/feedback") || link.url.contains("map-feedback");
    }
}
