/*
 * Chooses, by Lookup value, which JCA engine class's static getInstance(String, Provider) serves
 * as the InstanceFactory. Each returned reference asks the JCA for a new engine on every call, and
 * its lookup failures are GeneralSecurityException subclasses.
 */
package keys;

import common.InstanceFactory;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import support.Lookup;

public final class Factory {
   /** The engine type's getInstance(name, provider). */
   public static InstanceFactory create(Lookup type) {
      // A null type throws NullPointerException at this switch.
      switch (type) {
      case CIPHER:
         return Cipher::getInstance;
      case MAC:
         return Mac::getInstance;
      case SIGNATURE:
         return Signature::getInstance;
      case MESSAGE_DIGEST:
         return MessageDigest::getInstance;
      case KEY_AGREEMENT:
         return KeyAgreement::getInstance;
      case KEY_PAIR_GENERATOR:
         return KeyPairGenerator::getInstance;
      // Any Lookup constant not listed above falls through to KeyFactory.
      default:
         return KeyFactory::getInstance;
      }
   }
}
