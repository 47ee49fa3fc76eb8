/*
 * Turns sensor readings into shake events. Each reading is converted to g units, and the
 * registered ShakeCallback is called when the overall magnitude goes above 2.3 g. Every entry
 * point first asks SafeGuard whether to skip, and hands any throwable to SafeGuard.handleThrowable
 * so it does not escape.
 */
package shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import safety.SafeGuard

class ShakeSensorListener : SensorEventListener {
    private var listener: ShakeCallback? = null

    fun setListener(listener: ShakeCallback?) {
        if (SafeGuard.isCrashing(this)) return
        try {
            this.listener = listener
        } catch (e: Throwable) {
            SafeGuard.handleThrowable(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (SafeGuard.isCrashing(this)) return
        try {
        } catch (e: Throwable) {
            SafeGuard.handleThrowable(e, this)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (SafeGuard.isCrashing(this)) return
        try {
            val listener = this.listener
            if (listener != null) {
                // Dividing by standard gravity gives g units. For example, (19.6, 9.8, 0) m/s²
                // becomes about (2, 1, 0) g, with magnitude √5 ≈ 2.24, which stays below the
                // threshold.
                val ax = event.values[0] / 9.80665F
                val ay = event.values[1] / 9.80665F
                val az = event.values[2] / 9.80665F
                val g = ax.toDouble() * ax.toDouble() + ay.toDouble() * ay.toDouble() + az.toDouble() * az.toDouble()
                val g2 = g.toDouble()
                val sqrt = Math.sqrt(g2)
                if (sqrt > 2.3) {
                    listener.onShake()
                }
            }
        } catch (e: Throwable) {
            SafeGuard.handleThrowable(e, this)
        }
    }

    interface ShakeCallback {
        fun onShake()
    }

    companion object
}
