// Stand-in for Mapbox's com.mapbox.bindgen.Expected (Mapbox SDK, not served): only its Transformer is used.
package com.mapbox.bindgen;

/**
 * Only Transformer is declared here; Mapbox's Expected also holds a value or an error.
 */
public final class Expected<E, V> {
    public interface Transformer<T, R> {
        R invoke(T input);
    }
}
