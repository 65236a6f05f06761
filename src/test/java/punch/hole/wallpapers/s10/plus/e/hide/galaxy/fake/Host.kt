package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Lets the main looper run for [seconds] of its clock while Glide and the IO thread work in real
 * time beside it.
 */
fun runMainLooper(seconds: Int) {
    repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(25)
    }
}
