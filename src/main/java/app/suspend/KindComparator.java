/*
 * Orders objects for sorting; one comparator class serves many element types, selected by the kind
 * fixed at construction. Most kinds compare a key field with Kotlin's compareValues, which puts a
 * null key before any non-null key. Kind 10 ranks attribution links into fixed groups, and kind 13
 * and every unlisted kind compare Scope objects by URI string. Each case casts both arguments, so
 * elements that do not match the kind throw ClassCastException.
 */
package app.suspend;

import kotlin.comparisons.ComparisonsKt;

import attribution.AttributionLink;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.play_billing.AttributionUtils;

import data.KeyedPair;

import java.util.Comparator;

import model.KeyedElement;
import model.KeyedEntry;
import model.KeyedGroup;
import model.KeyedItem;
import model.KeyedNode;
import model.KeyedRecord;
import model.KeyedSlot;
import model.KeyedSpan;
import model.KeyedValue;

public final class KindComparator implements Comparator {
    /**
     * Shared instance that sorts Scope objects by their URI.
     */
    public static final KindComparator SCOPE_ORDER = new KindComparator(13);
    // Selects which element type this instance compares.
    public final int kind;

    public KindComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Kinds 0 and 1 give identical results, as do 11 and 12; any value outside 0 to 13 falls
        // through to the Scope comparison.
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues(((KeyedPair) obj).key, ((KeyedPair) obj2).key);
            case 1:
                return ComparisonsKt.compareValues(((KeyedPair) obj).key, ((KeyedPair) obj2).key);
            case 2:
                return ComparisonsKt.compareValues(((KeyedEntry) obj).key, ((KeyedEntry) obj2).key);
            case 3:
                return ComparisonsKt.compareValues(((KeyedRecord) obj).key, ((KeyedRecord) obj2).key);
            case 4:
                return ComparisonsKt.compareValues(((KeyedValue) obj).key, ((KeyedValue) obj2).key);
            case 5:
                return ComparisonsKt.compareValues(((KeyedNode) obj).key, ((KeyedNode) obj2).key);
            case 6:
                return ComparisonsKt.compareValues(((KeyedItem) obj).key, ((KeyedItem) obj2).key);
            case 7:
                return ComparisonsKt.compareValues(((KeyedElement) obj).key, ((KeyedElement) obj2).key);
            case 8:
                return ComparisonsKt.compareValues(((KeyedGroup) obj).key, ((KeyedGroup) obj2).key);
            case 9:
                return ComparisonsKt.compareValues(((KeyedSlot) obj).key, ((KeyedSlot) obj2).key);
            case 10:
                // Ordinary links come first, then telemetry, geofencing, privacy and specially marked links.
                Integer num = 0;
                AttributionLink link = (AttributionLink) obj2;
                String str = link.url;
                if (str.equals("https://www.mapbox.com/telemetry/")) {
                    num = -1;
                } else {
                    if (str.equals("geofencing_url_marker")) {
                        num = -2;
                    } else {
                        if (str.equals("https://www.mapbox.com/legal/privacy#product-privacy-policy/")) {
                            num = -3;
                        } else {
                            if (AttributionUtils.isSpecialLink(link)) {
                                num = -4;
                            }
                        }
                    }
                }
                // The first link is ranked by the same chain.
                int i = 0;
                AttributionLink link2 = (AttributionLink) obj;
                String str2 = link2.url;
                if (str2.equals("https://www.mapbox.com/telemetry/")) {
                    i = -1;
                } else {
                    if (str2.equals("geofencing_url_marker")) {
                        i = -2;
                    } else {
                        if (str2.equals("https://www.mapbox.com/legal/privacy#product-privacy-policy/")) {
                            i = -3;
                        } else {
                            if (AttributionUtils.isSpecialLink(link2)) {
                                i = -4;
                            }
                        }
                    }
                }
                // The second link's rank is passed first, which reverses the order so higher ranks
                // sort earlier: an ordinary link (0) against a privacy link (-3) gives
                // compareValues(-3, 0) < 0, placing the ordinary link first; equal ranks return 0.
                return ComparisonsKt.compareValues(num, i);
            case 11:
                return ComparisonsKt.compareValues(((KeyedSpan) obj).key, ((KeyedSpan) obj2).key);
            case 12:
                return ComparisonsKt.compareValues(((KeyedSpan) obj).key, ((KeyedSpan) obj2).key);
            case 13:
                // String.compareTo compares UTF-16 code units, so uppercase letters sort before
                // lowercase ones.
                return ((Scope) obj).getScopeUri().compareTo(((Scope) obj2).getScopeUri());
            default:
                return ((Scope) obj).getScopeUri().compareTo(((Scope) obj2).getScopeUri());
        }
    }
}
