/*
 * Builds the matrix FitEndImageView draws with: the image is scaled to cover the target and pinned
 * to one horizontal edge, then the user's zoom and offset are applied, and a flipped image is
 * mirrored about the view's center last.
 */
@file:JvmName("FitEndImageViewKt")

package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.graphics.Matrix
import android.util.Log

fun Matrix.fit(sourceWidth: Float, sourceHeight: Float, targetWidth: Float, targetHeight: Float,
               transformation: FitEndImageView.Transformation): Matrix {
    // A flipped image is fitted to the start edge, so after the final mirror it rests against the
    // right edge like an unflipped one.
    this.postConcat(Matrix().fitEnd(if (transformation.flip) Side.START else Side.END,
            sourceWidth, sourceHeight, targetWidth, targetHeight))

    val translateMatrix = Matrix().also {
        it.setScale(transformation.scale, transformation.scale)

        // Under flip the x offset is negated here and again by the mirror, so the on-screen shift
        // always equals xTranslate.
        it.postTranslate(if (transformation.flip) -transformation.xTranslate else transformation.xTranslate,
                transformation.yTranslate)
    }

    this.postConcat(translateMatrix)

    if (transformation.flip) {
        // mirror horizontally around the view's center
        val flipMatrix = Matrix().also {
            it.setScale(-1F, 1F, targetWidth / 2F, targetHeight / 2F)
        }

        this.postConcat(flipMatrix)
    }

    return this
}

fun Matrix.fitEnd(
        side: Side,
        sourceWidth: Float,
        sourceHeight: Float,
        targetWidth: Float,
        targetHeight: Float
): Matrix {
    val scale: Float
    val dx: Float
    if (sourceWidth * targetHeight > targetWidth * sourceHeight) {
        Log.d("PunchHole", "a")
        // Match heights; e.g. 2000x1000 into 500x800 gives scale 0.8, width 1600 and dx = 500 -
        // 1600 = -1100, aligning right edges; START aligns left edges with dx = 0.
        scale = targetHeight / sourceHeight
        dx = if (side == Side.START) {
            0f
        } else {
            targetWidth - sourceWidth * scale
        }
    } else {
        Log.d("PunchHole", "b")
        // The source is no wider in aspect than the target, so widths are matched and the top edge
        // is kept; e.g. 1000x2000 into 500x800 gives scale 0.5 with 200 px cut off below.
        scale = targetWidth / sourceWidth
        dx = 0f
    }
    setScale(scale, scale)
    postTranslate(dx, 0f)
    return this
}
