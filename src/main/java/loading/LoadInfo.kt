/*
 * An empty class with no state; instances differ only by identity.
 */
package loading

class LoadInfo
