/*
 * Shares one MethodChannel reference and an atomic counter seeded non-negative from the clock's
 * low 31 bits.
 */
package app.bridge;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RequestIds {
    public static io.flutter.plugin.common.MethodChannel channel;
    public static final AtomicInteger counter = new AtomicInteger((int) (System.currentTimeMillis() & 0x7fffffffL));
}
