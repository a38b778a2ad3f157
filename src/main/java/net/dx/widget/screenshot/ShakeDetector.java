/*
 * Watches the accelerometer and calls a ShakeListener when the device moves fast enough. The
 * constructor registers for sensor events at once. onSensorChanged samples at most every 70 ms,
 * turns the change in acceleration since the last sample into a speed and compares it with a fixed
 * threshold. onShake is called on the set listener, so setListener must come before any shake, and
 * unregister stops the updates.
 */
package net.dx.widget.screenshot;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 
 * 摇晃传感器
 *
 */
public final class ShakeDetector implements SensorEventListener
{

    private SensorManager    sensorManager;

    private Sensor           accelerometer;

    private ShakeListener    listener;

    /**
     * Acceleration of the last accepted sample. These start at 0, so the first delta is the full
     * reading.
     */
    private float            lastX;
    private float            lastY;
    private float            lastZ;
    /**
     * Time of the last accepted sample in ms. Starting at 0 makes the first interval huge, so the
     * first sample only seeds the stored values.
     */
    private long             lastTime;

    private Context          context;

    public ShakeDetector(Context context)
    {
        this.context = context;
        register();
    }

    public final void register()
    {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (null != sensorManager)
        {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // Without an accelerometer nothing is registered and no shake is ever reported.
        if (null != accelerometer)
        {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public final void setListener(ShakeListener listener)
    {
        this.listener = listener;
    }

    public final void unregister()
    {
        sensorManager.unregisterListener(this);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastTime;

        // 这里控制两个摇动间隔时间
        if (timeInterval < 70)
        {
            return;
        }
        lastTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of 21 over 70 ms gives 21 / 70 × 10000 = 3000, just enough to fire.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // 达到速度阀值，通知监听器
        if (speed >= 3000)
        {
            listener.onShake();
        }
    }

}
