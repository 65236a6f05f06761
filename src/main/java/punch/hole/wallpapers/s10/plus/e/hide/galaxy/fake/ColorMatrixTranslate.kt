package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.graphics.ColorMatrix

/**
 * A ColorMatrix that scales and offsets red, green and blue alike and leaves alpha as it is.
 */
class ColorMatrixTranslate : ColorMatrix() {
    /**
     * Resets the matrix, so call it before [setTranslate].
     */
    fun setScale(scale: Float) = setScale(scale, scale, scale, 1F)

    /**
     * Adds [translate] to each of red, green and blue.
     */
    fun setTranslate(translate: Float) {
        array.let {
            it[4] = translate
            it[9] = translate
            it[14] = translate
        }
    }
}
