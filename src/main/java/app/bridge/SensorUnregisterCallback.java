package app.bridge;

import android.hardware.SensorManager;

public final class SensorUnregisterCallback implements wf.l_2 {
    public final SensorManager sensorManager;
    public final SensorListener listener;

    public SensorUnregisterCallback(SensorManager sensorManager, SensorListener listener) {
        this.sensorManager = sensorManager;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object cause) {
        // Unregisters the listener whatever cause is passed, including null, and always returns
        // jf.j_2.a.
        sensorManager.unregisterListener(listener);
        return jf.j_2.a;
    }
}
