/*
 * An ImageView that draws its drawable through an image matrix built by Matrix.fit and, while crop
 * is true, lets the user drag, pinch-zoom and double-tap-mirror it. Every gesture edits the one
 * shared Transformation, then update() rebuilds the matrix from the drawable's intrinsic size and
 * the view's current size and redraws. The four Transformation values go through SavedState when
 * instance state is saved and restored.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.core.view.GestureDetectorCompat

import java.io.Serializable

class FitEndImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    var crop = false
    /**
     * Assigning a new Transformation only schedules a redraw; the matrix itself is rebuilt by the
     * next update() or setImageDrawable().
     */
    var transformation = Transformation()
        set(value) {
            field = value
            postInvalidate()
        }

    val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent?): Boolean {

            // Negating xTranslate together with flip makes the new view the old framing mirrored,
            // because fit negates the offset again before mirroring; an image shifted 40 px right
            // ends up shifted 40 px left.
            transformation.flip = !transformation.flip
            transformation.xTranslate = -transformation.xTranslate

            update()

            return super.onDoubleTap(e)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            Log.d("PunchHole", "onFling")

            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            Log.d("PunchHole", "onScroll")

            // Scroll distances are the previous finger position minus the current one, so
            // subtracting them moves the image with the finger, flipped or not.
            transformation.xTranslate -= distanceX
            transformation.yTranslate -= distanceY

            update()

            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }
    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            Log.d("PunchHole", "onScale ${detector.scaleFactor}")

            transformation.scale *= detector.scaleFactor
            // Keeps the accumulated zoom within 0.1 to 5, e.g. 4 × 1.5 = 6 is held at 5.
            transformation.scale = Math.max(0.1f, Math.min(transformation.scale, 5.0f))

            update()
            return true
        }
    }

    private fun update() {
        updateImageMatrix()
        invalidate()
    }

    private val mScaleDetector: ScaleGestureDetector
    private var mDetector: GestureDetectorCompat

    init {
        mScaleDetector = ScaleGestureDetector(context, scaleListener)
        mDetector = GestureDetectorCompat(context, gestureListener)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Each detector's result is computed before they are combined, so both see every event
        // while crop is true; with crop false neither is fed and ImageView handles the touch.
        val scaled = crop && mScaleDetector.onTouchEvent(event)
        val detected = crop && mDetector.onTouchEvent(event)

        return if (scaled || detected) true else super.onTouchEvent(event)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)

        // MATRIX makes ImageView draw with imageMatrix, so the fitted matrix takes effect.
        scaleType = ScaleType.MATRIX
        updateImageMatrix()
    }

    private fun updateImageMatrix() {
        val dr = drawable
        if (dr != null && transformation != null) {
            // A fresh identity Matrix is needed because fit post-concatenates onto its receiver,
            // and reusing the old matrix would stack the transformations.
            imageMatrix = Matrix().fit(dr.intrinsicWidth.toFloat(), dr.intrinsicHeight.toFloat(),
                    width.toFloat(), height.toFloat(), transformation)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        return SavedState(superState).also {
            it.xTranslate = transformation.xTranslate
            it.yTranslate = transformation.yTranslate
            it.flip = transformation.flip
            it.scale = transformation.scale
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)

            transformation.xTranslate = state.xTranslate
            transformation.yTranslate = state.yTranslate
            transformation.scale = state.scale
            transformation.flip = state.flip
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    data class Transformation(var xTranslate: Float = 0F, var yTranslate: Float = 0F,
                              var scale: Float = 1F, var flip: Boolean = false) : Serializable

    /**
     * The Parcel constructor must read the values in the order writeToParcel writes them after the
     * base state: xTranslate, yTranslate, scale, then flip as a byte of 1 or 0.
     */
    class SavedState: BaseSavedState, Serializable {
        var scale = 1F
        var xTranslate = 0F
        var yTranslate = 0F
        var flip = false

        constructor(superState: Parcelable) : super(superState)
        constructor(source: Parcel) : super(source) {
            this.xTranslate = source.readFloat()
            this.yTranslate = source.readFloat()
            this.scale = source.readFloat()
            this.flip = source.readByte().toInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeFloat(xTranslate)
            out.writeFloat(yTranslate)
            out.writeFloat(scale)
            out.writeByte(if (flip) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object: Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel) = SavedState(source)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
