// Stand-in for Mapbox's PublicKeyImpl (Mapbox SDK, not served): checks a signature with a verifier already fed the data.
package com.mapbox.common.crypto;

import java.security.SignatureException;

public final class PublicKeyImpl {
    public static boolean a(java.security.Signature verifier, Signature signature) throws SignatureException {
        return verifier.verify(signature.bytes);
    }
}
