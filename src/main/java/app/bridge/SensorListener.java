/*
 * Handles sensor events in one of two modes chosen by kind, with source and sink typed per mode.
 * Kind 0 takes a single reading: it unregisters itself from the SensorManager in source and
 * resumes the CancellableContinuation in sink with the first value. Any other kind forwards every
 * event to an EventChannel sink as doubles, using the offset held by the SensorStreamHandler in
 * source.
 */
package app.bridge;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.flutter.plugin.common.EventChannel;

import kotlinx.coroutines.CancellableContinuation;

import sensors.SensorStreamHandler;

public final class SensorListener implements SensorEventListener {
    public final int kind;
    public final Object source;
    public final Object sink;

    public SensorListener(int kind, Object source, Object sink) {
        this.kind = kind;
        this.source = source;
        this.sink = sink;
    }

    private final void accuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        switch (kind) {
            case 0:
                {
                    // One-shot read: stop listening and resume the waiting coroutine if still active.
                    ((SensorManager) source).unregisterListener(this);
                    CancellableContinuation continuation = (CancellableContinuation) sink;
                    if (continuation.isActive()) {
                        // The cast truncates toward zero, so a value of 1234.9 resumes the
                        // continuation with 1234.
                        continuation.resumeWith((long) event.values[0]);
                    }
                    return;
                }
            default:
                {
                    // Sensor values followed by the event time in microseconds plus the offset.
                    float[] values = event.values;
                    // The array is one slot longer than values, so a three-axis event gives four
                    // doubles, the last being the time.
                    double[] ds = new double[values.length + 1];
                    for (int i = 0; i < values.length; i++) {
                        ds[i] = values[i];
                    }
                    long offset = ((SensorStreamHandler) source).offset;
                    // event.timestamp is in nanoseconds, so 5,000,000,000 becomes 5,000,000 before
                    // the offset is added.
                    long timestamp = event.timestamp / 1000 + offset;
                    ds[event.values.length] = timestamp;
                    ((EventChannel.EventSink) sink).success(ds);
                    return;
                }
        }
    }
}
