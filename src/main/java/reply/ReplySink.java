/*
 * Single-method Java interface, so Kotlin builds one from a lambda: ReplySink { ... }.
 */
package reply;

/** Takes the answer to one message. */
public interface ReplySink {
    void reply(Object answer);
}
