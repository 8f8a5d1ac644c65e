/*
 * Checks the orders KindComparator gives for different kinds, over keyed pairs, Play services
 * scopes and attribution links, each sorted with sortedWith.
 */
package app.suspend

import attribution.AttributionLink
import com.google.android.gms.common.api.Scope
import data.KeyedPair
import org.junit.Assert.assertEquals
import org.junit.Test

class KindComparatorTest {
    @Test
    fun keysSortNullFirstAndScopesByName() {
        // Kind 0 orders by key with null first: b, null, a sorts to null, a, b.
        assertEquals(listOf(null, "a", "b"), listOf(KeyedPair("b"), KeyedPair(null), KeyedPair("a")).sortedWith(KindComparator(0)).map { it.key })
        assertEquals(listOf("email", "openid", "profile"), listOf("profile", "email", "openid").map(::Scope).sortedWith(KindComparator.SCOPE_ORDER).map { it.scopeUri })
        // Kind 99 is expected to return exactly 1 here, not just some positive value.
        assertEquals(1, KindComparator(99).compare(Scope("b"), Scope("a")))
    }

    @Test
    fun linksSortByRankKeepingOrderWithinARank() {
        val urls = listOf("https://www.mapbox.com/feedback/", "https://www.mapbox.com/legal/privacy#product-privacy-policy/",
            "geofencing_url_marker", "https://www.mapbox.com/telemetry/", "https://osm.org/", "https://www.mapbox.com/about/maps/")
        // sortedWith is stable, so links the comparator ranks equal keep their input order; the
        // expected result is urls at indices 4, 5, 3, 2, 1, 0.
        assertEquals(listOf(4, 5, 3, 2, 1, 0).map { urls[it] }, urls.map(::AttributionLink).sortedWith(KindComparator(10)).map { it.url })
    }
}
