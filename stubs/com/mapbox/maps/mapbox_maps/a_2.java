// Stand-in for a Mapbox Flutter plugin lambda (not served): passes a value to its block.
package com.mapbox.maps.mapbox_maps;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class a_2 {
    private final Function1<Object, Unit> block;

    public a_2(Function1<Object, Unit> block) {
        this.block = block;
    }

    public void invoke(Object value) {
        block.invoke(value);
    }
}
