/*
 * Builds synthetic touch input for a view: touch turns x,y pairs into one MotionEvent with a
 * pointer per pair and dispatches it, and drag, pinch and doubleTap string such events into
 * gestures, with times counted from one down time.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View

private fun touch(view: View, down: Long, at: Long, action: Int, vararg xy: Float) {
    val count = xy.size / 2
    val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(count) { MotionEvent.PointerCoords().apply { x = xy[it * 2]; y = xy[it * 2 + 1]; pressure = 1f; size = 1f } }
    // Every event of a gesture carries the first down time and a touchscreen source.
    val event = MotionEvent.obtain(down, at, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
    view.dispatchTouchEvent(event)
    event.recycle()
}

/** One finger from (x1, y1) to (x2, y2) in four steps. */
fun drag(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
    val t = SystemClock.uptimeMillis()
    touch(view, t, t, MotionEvent.ACTION_DOWN, x1, y1)
    for (step in 1..4) touch(view, t, t + step * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4)
    touch(view, t, t + 50, MotionEvent.ACTION_UP, x2, y2)
}

/** Two fingers on a line whose span goes from [from] to [to] in five steps. */
fun pinch(view: View, from: Float, to: Float) {
    val t = SystemClock.uptimeMillis()
    // Pointer index 1 shifted into the action's index bits marks the second finger as the one
    // going down or up.
    val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
    // Both fingers sit at y 300, centred on x 200, so span 200 puts them at 100 and 300.
    fun fingers(span: Float) = floatArrayOf(200f - span / 2, 300f, 200f + span / 2, 300f)
    // copyOf(2) keeps only the first finger for the lone down and up.
    touch(view, t, t, MotionEvent.ACTION_DOWN, *fingers(from).copyOf(2))
    touch(view, t, t + 10, MotionEvent.ACTION_POINTER_DOWN or second, *fingers(from))
    for (step in 1..5) touch(view, t, t + 10 + step * 10, MotionEvent.ACTION_MOVE, *fingers(from + (to - from) * step / 5))
    touch(view, t, t + 70, MotionEvent.ACTION_POINTER_UP or second, *fingers(to))
    touch(view, t, t + 80, MotionEvent.ACTION_UP, *fingers(to).copyOf(2))
}

/**
 * Two taps at one spot 100 ms apart, inside the platform's default double-tap timeout.
 */
fun doubleTap(view: View) {
    val t = SystemClock.uptimeMillis()
    touch(view, t, t, MotionEvent.ACTION_DOWN, 150f, 150f)
    touch(view, t, t + 30, MotionEvent.ACTION_UP, 150f, 150f)
    touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, 150f, 150f)
    touch(view, t + 100, t + 130, MotionEvent.ACTION_UP, 150f, 150f)
}
