package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Lets the main looper run for up to [seconds] of its clock, while Glide, AsyncTask and the IO
 * thread work in real time beside it, and stops early once [until] holds. Returns [until].
 */
fun runMainLooper(seconds: Int, until: () -> Boolean = { false }): Boolean {
    repeat(seconds * 20) {
        if (until()) return true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(25)
    }
    return until()
}

val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

/** Waits for what runOnIoThread was given so far. */
fun drainIoThread() {
    val done = CountDownLatch(1)
    runOnIoThread { done.countDown() }
    done.await(10, TimeUnit.SECONDS)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The 4x5 matrix that a colour filter applies. */
fun filterOf(filter: ColorMatrixColorFilter) = ColorMatrix().also { filter.getColorMatrix(it) }.array

/** The colour at the centre of a loaded image, past Glide's cross-fade. */
fun Drawable.centreColour(): Int {
    val bitmap = ((if (this is TransitionDrawable) getDrawable(1) else this) as BitmapDrawable).bitmap
    return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
}

/** JPEG keeps a solid colour to within a few steps a channel. */
fun isNear(colour: Int, pixel: Int) = (0..16 step 8).all { Math.abs((pixel shr it and 0xFF) - (colour shr it and 0xFF)) <= 8 }

fun assertColour(expected: Int, actual: Int) = assertTrue(Integer.toHexString(actual), isNear(expected, actual))
