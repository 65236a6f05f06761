/*
 * Rebuilds the receiver matrix in place by chaining brightness, contrast and saturation stages in
 * that order, and returns the same matrix for ColorMatrixColorFilter.
 */
@file:JvmName("CustomImageActivityKt")

package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.graphics.ColorMatrix

fun ColorMatrix.createColorFilter(
    brightness: Float,
    contrast: Float,
    saturation: Float
): ColorMatrix {
    reset()
    postConcat(ColorMatrixTranslate().apply { setScale(brightness) })
    postConcat(ColorMatrixTranslate().apply {
        setScale(contrast)
        // The offset is 0 at contrast 1.0, -63.75 at 1.5 and 63.75 at 0.5.
        setTranslate((.5f - .5f * contrast) * 255f)
    })
    postConcat(ColorMatrixTranslate().apply { setSaturation(saturation) })

    return this
}
