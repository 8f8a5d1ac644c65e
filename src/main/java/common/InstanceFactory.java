/*
 * Suits a method reference to a static getInstance; callers cast the returned Object to the engine
 * type they asked for.
 */
package common;

import java.security.GeneralSecurityException;
import java.security.Provider;

/** Gets a security engine instance (cipher, mac, ...) by name from one provider. */
public interface InstanceFactory {
   Object getInstance(String name, Provider provider) throws GeneralSecurityException;
}
