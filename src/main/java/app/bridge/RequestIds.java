package app.bridge;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RequestIds {
    public static se.q channel;
    /**
     * Seeded with the low 31 bits of the clock, so it starts non-negative.
     */
    public static final AtomicInteger counter = new AtomicInteger((int) (System.currentTimeMillis() & 0x7fffffffL));
}
