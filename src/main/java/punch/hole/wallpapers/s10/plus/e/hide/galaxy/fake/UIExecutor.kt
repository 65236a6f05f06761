/*
 * Runs each submitted command later on the main thread by posting it to a main-Looper Handler.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor

class UIExecutor : Executor {
    override fun execute(command: Runnable?) {
        handler.post(command)
    }

    val handler = Handler(Looper.getMainLooper())

}
