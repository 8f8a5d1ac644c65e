// Stand-in for Mapbox's crypto Signature (Mapbox SDK, not served): the signature bytes to check.
package com.mapbox.common.crypto;

public final class Signature {
    public final byte[] bytes;

    public Signature(byte[] bytes) {
        this.bytes = bytes;
    }
}
