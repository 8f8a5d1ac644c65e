// Stand-in for Mapbox's crypto Signature (the Mapbox Maps SDK is not served): the signature bytes to check.
package com.mapbox.common.crypto;

public final class Signature {
    public final byte[] bytes;

    public Signature(byte[] bytes) {
        this.bytes = bytes;
    }
}
