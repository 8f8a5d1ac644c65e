package x6;

import kotlin.text.Regex;

public final class h_2 {
    /** An album id: digits only. */
    public static final Regex a = new Regex("[0-9]+");
}
