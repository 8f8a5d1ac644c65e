package launch;

/** The options of one auth launch. */
public final class LaunchOptions {
}
