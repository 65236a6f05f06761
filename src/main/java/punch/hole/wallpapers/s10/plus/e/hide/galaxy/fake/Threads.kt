@file:JvmName("ThreadsKt")

package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import java.util.concurrent.Executors

private val ioExecutor = Executors.newSingleThreadExecutor()

/**
 * Runs [block] on a background thread, one block after the other.
 */
fun runOnIoThread(block: () -> Unit) = ioExecutor.execute(block)

/**
 * Runs [block] later on the main thread.
 */
fun runOnUiThread(block: () -> Unit) = UIExecutor().execute(block)
