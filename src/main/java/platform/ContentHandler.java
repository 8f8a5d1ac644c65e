/*
 * Lookup may throw the checked GeneralSecurityException; callers must cast the untyped result.
 */
package platform;

import java.security.GeneralSecurityException;

/** Gets a security engine instance from the preferred platform provider. */
public interface ContentHandler {
   Object getSecurityProvider(String name) throws GeneralSecurityException;
}
