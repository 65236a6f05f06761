/*
 * Kotlin helpers that turn a FitEndImageView.Transformation into Base64 text through Java
 * serialization, turn that text back into an object, and set up Glide RequestBuilders. A wallpaper
 * request loads an index URL or a fake camera drawable, then applies options that scale previews.
 */
@file:JvmName("MainApplicationKt")

package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.util.Base64
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Base64.DEFAULT inserts line breaks. Base64.decode with DEFAULT accepts them, so
 * parseTransformation reverses this output.
 */
fun FitEndImageView.Transformation.stringify() = ByteArrayOutputStream().run {
    ObjectOutputStream(this).writeObject(this@stringify)
    Base64.encode(toByteArray(), Base64.DEFAULT).toString(Charsets.UTF_8)
}

/**
 * Casting to the nullable type lets a serialized null come back as null, while an object of
 * another class throws ClassCastException.
 */
fun String.parseTransformation() = ObjectInputStream(ByteArrayInputStream(Base64.decode(this, Base64.DEFAULT)))
    .run { readObject() }
        as FitEndImageView.Transformation?

fun <T> RequestBuilder<T>.fakeCamera(fakeCameraOption: FullscreenActivity.FakeCameraOption) =
    fakeCameraOption.drawable?.let { load(it) }

/**
 * A preview request loads the small image type and any other request loads the full one.
 */
fun <T> RequestBuilder<T>.imageRequest(index: Int, preview: Boolean): RequestBuilder<T> =
    load(MainApplication.getIndexUrl(index, preview))

fun <T> RequestBuilder<T>.options(preview: Boolean): RequestBuilder<T> {
    val options = RequestOptions()
    // A preview is decoded at half its target size; otherwise the empty options add no settings.
    return apply(if (preview) options.sizeMultiplier(0.5F) else options)
}
