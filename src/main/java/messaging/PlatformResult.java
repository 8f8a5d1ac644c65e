package messaging;

/** The platform side's answer to one method call (see results.MethodResult). */
public interface PlatformResult {
}
