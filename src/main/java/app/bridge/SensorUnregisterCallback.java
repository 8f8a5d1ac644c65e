/*
 * A Kotlin Function1 that unregisters one SensorListener from its SensorManager. It is shaped as a
 * Throwable-to-Unit handler, the form that coroutine completion and cancellation handlers take.
 */
package app.bridge;

import android.hardware.SensorManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SensorUnregisterCallback implements Function1<Throwable, Unit> {
    public final SensorManager sensorManager;
    public final SensorListener listener;

    public SensorUnregisterCallback(SensorManager sensorManager, SensorListener listener) {
        this.sensorManager = sensorManager;
        this.listener = listener;
    }

    @Override
    public final Unit invoke(Throwable cause) {
        // Unregisters the listener whatever cause is passed, including null, and always returns
        // Unit.
        sensorManager.unregisterListener(listener);
        return Unit.INSTANCE;
    }
}
