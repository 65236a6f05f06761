/*
 * Shows one wallpaper full screen, picked by a shared index that the thumbnail strip, the left and
 * right buttons, saved state and deep-link paths can all set. Assigning index clamps it, marks the
 * adapter, scrolls the strip and calls loadImage, so binding and thumbnailAdapter must exist
 * before the first assignment in onCreate. loadImage draws the preview and the optional fake
 * camera overlay, then preloads the two neighbouring wallpapers. Three sliders rebuild a colour
 * filter on the preview, and the use button sends those values, the index and the preview
 * transformation to MainApplication. The options menu switches the overlay, toggles the sliders,
 * shares the index or opens an image picker whose result goes to CustomImageActivity.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.app.Activity
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.instantapps.InstantApps
import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding.ActivityFullscreenBinding
import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding.ViewThumbnailBinding

class FullscreenActivity : AppCompatActivity() {

    /**
     * Links each overlay menu item to its drawable; a null drawable means no overlay, and
     * loadImage then hides the hole view.
     */
    enum class FakeCameraOption(@IdRes val id: Int, @DrawableRes val drawable: Int?) {
        NO_FAKE_CAMERA(R.id.no_fake_camera, null),
        FAKE_CAMERA(R.id.fake_camera, R.drawable.camera),
        FAKE_DUAL_CAMERA(R.id.fake_dual_camera, R.drawable.dualcamera)
    }

    lateinit var binding: ActivityFullscreenBinding
    /**
     * Progress 50 gives 1.0, 25 gives 0.5 and 100 gives 2.0.
     */
    val brightness: Float
        get() = binding.brightness.progress / 50f
    /**
     * Progress 0 gives 0.5, 50 gives 1.0 and 100 gives 1.5.
     */
    val contrast: Float
        get() = 1f + (binding.contrast.progress - 50f) / 100f
    /**
     * Uses the same scale as brightness, so progress 0 gives 0.
     */
    val saturation: Float
        get() = binding.saturation.progress / 50f

    companion object {
        const val INDEX_KEY = "index"
        const val TAG = "MainActivity"
        /**
         * onActivityResult checks only PICK_IMAGE_REQUEST_CODE, so other results go to the
         * superclass.
         */
        const val SET_LIVE_WALLPAPER_REQUEST_CODE = 7390
        const val PICK_IMAGE_REQUEST_CODE = 7391
    }

    /**
     * The cast throws if the application object is not a MainApplication.
     */
    val mainApplication by lazy {
        application as MainApplication
    }

    lateinit var thumbnailAdapter: ThumbnailAdapter

    /**
     * Every assignment reloads the image, even when the value has not changed.
     */
    var index = 0
        set(value) {
            // Clamps into 0 until wallpaperCount; with 10 wallpapers, 12 becomes 9 and -3 becomes
            // 0.
            field = Math.min(Math.max(value, 0), mainApplication.wallpaperCount - 1)
            // thumbnailAdapter is lateinit, so setting index before it is assigned in onCreate
            // throws.
            thumbnailAdapter.activeIndex = field
            binding.thumbnails.scrollToPosition(index)
            loadImage()
        }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets handleUrl read the new link instead of the one that
        // started the activity.
        setIntent(intent)
        handleUrl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainApplication.queryWallpaperCount()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fullscreen)
        // Every slider reads all three values, so moving any one rebuilds the whole filter from
        // the current combination.
        arrayOf(binding.saturation, binding.contrast, binding.brightness).forEach {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    binding.preview.colorFilter =
                        ColorMatrixColorFilter(ColorMatrix().createColorFilter(brightness, contrast, saturation))
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
        // Fades the guide from opaque to invisible over five seconds, after which the listener
        // removes it from layout.
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 5_000
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}

            // hide the guide once it has faded out
            override fun onAnimationEnd(animation: Animation?) {
                binding.guide.visibility = View.GONE
            }
        })
        binding.guide.startAnimation(alphaAnimation)

        binding.preview.crop = true

        // Created before index is first set at the end of onCreate, because the index setter
        // writes to this adapter.
        thumbnailAdapter = ThumbnailAdapter(mainApplication.activeWallpaper, mainApplication.wallpaperCount)
        thumbnailAdapter.listener = {
            index = it
        }
        binding.thumbnails.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.thumbnails.adapter = thumbnailAdapter

        // Later counts replace the one passed to the constructor; null values are ignored.
        mainApplication.wallpaperCountLiveData.observe(this, Observer {
            if (it != null) {
                thumbnailAdapter.count = it
            }
        })

        setSupportActionBar(binding.toolbar)

        // Reapplies the system UI flags on each resume, since the system can clear them while the
        // activity is away.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResumed() {
                enableFullscreen()
            }
        })

        binding.use.setOnClickListener {
            // Hands over the slider values and preview transformation as they are at the moment of
            // the click.
            mainApplication.setActiveWallpaper(brightness, contrast, saturation, index, binding.preview.transformation)
            mainApplication.setTransformation(binding.preview.transformation)
            mainApplication.promptWallpaper(this)
        }

        // Restores the saved index, or falls back to the active wallpaper; the assignment runs the
        // setter, which loads the first image.
        index = savedInstanceState?.getInt(INDEX_KEY, mainApplication.activeWallpaper) ?: mainApplication.activeWallpaper

        binding.left.setOnClickListener {
            // Steps wrap around instead of stopping at the ends; see index(step).
            index = index(-1)
        }
        binding.right.setOnClickListener {
            index = index(1)
        }

        // Renders the markup in the string and makes its links respond to taps.
        binding.disclaimer.text = Html.fromHtml(getString(R.string.by_proceeding_you_accept_our_privacy_policy_and_terms_of_service))
        binding.disclaimer.movementMethod = LinkMovementMethod()
        binding.disclaimer.linksClickable = true
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroyed() {
                // Stops the guide fade so it does not keep running on a destroyed view.
                binding.guide.clearAnimation()
            }
        })

        // Runs after index is restored, so a number in the launch link overrides the saved or
        // active wallpaper.
        handleUrl()
    }

    private fun handleUrl() {
        val data = intent.data
        Log.d(TAG, "has ${data?.pathSegments} pathSegments")
        // Only a path with exactly two segments is read, and the second segment is taken as the
        // wallpaper index when it is a whole number.
        if (data != null && data.pathSegments?.size == 2) {
            // A non-numeric segment leaves the index as it is; a number out of range is clamped by
            // the setter.
            index = data.pathSegments[1].toIntOrNull() ?: index
            Log.d(TAG, "set index to $index")
            // Clearing the data keeps a later call on the same intent from resetting the index
            // again.
            intent.data = null
        }
    }


    /**
     * create inflates the layout without attaching it; RecyclerView attaches the root itself.
     */
    class ThumbnailViewHolder(val binding: ViewThumbnailBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): ThumbnailViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding: ViewThumbnailBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.view_thumbnail, parent, false)
                return ThumbnailViewHolder(binding)
            }
        }

        /**
         * Sets the selection highlight and loads the thumbnail for this wallpaper index.
         */
        fun update(selected: Boolean, index: Int) {
            binding.selected = selected
            Glide.with(binding.thumbnail)
                .asDrawable()
                .imageRequest(index, true)
                .options(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.thumbnail)
        }
    }

    /**
     * Adapter positions are wallpaper indices from 0 until count.
     */
    class ThumbnailAdapter(activeIndex: Int, count: Int) : RecyclerView.Adapter<ThumbnailViewHolder>() {

        /**
         * Reads listener when a click happens, so a listener set after view holders exist still
         * receives clicks.
         */
        private val proxyListener: (Int) -> Unit = { listener?.invoke(it) }
        var listener: ((Int) -> Unit)? = null
        var activeIndex: Int = activeIndex
            set(value) {
                field = value
                // Every change rebinds all rows, so both the old and new selected thumbnails
                // update.
                notifyDataSetChanged()
            }

        var count: Int = count
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
            val viewHolder = ThumbnailViewHolder.create(parent)
            viewHolder.binding.root.setOnClickListener {
                // adapterPosition can be -1 while layout is pending; the index setter clamps that
                // to 0.
                proxyListener(viewHolder.adapterPosition)
            }
            return viewHolder
        }

        override fun getItemCount(): Int {
            return count
        }

        override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
            holder.update(activeIndex == position, position)
        }
    }

    override fun onResume() {
        super.onResume()
        enableFullscreen()
        // Reloads on every resume so the preview and overlay show the current index and overlay
        // option.
        loadImage()
    }

    private fun index(step: Int): Int {
        // Adding the count keeps the left operand non-negative: with 10 wallpapers, index 0 and
        // step -1 give (0 - 1 + 10) % 10 = 9, and index 9 with step 1 gives 0.
        return (index + step + mainApplication.wallpaperCount) % mainApplication.wallpaperCount
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate when the activity is recreated.
        outState.putInt(INDEX_KEY, index)
        super.onSaveInstanceState(outState)
    }

    fun enableFullscreen() {
        // Immersive and fullscreen flags are used only on KitKat and above; older versions only
        // hide the navigation bar.
        binding.root.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    fun loadImage() {
        Log.d(TAG, "loadImage")
        Glide.with(this)
            .asDrawable()
            .imageRequest(index, true)
            .options(true)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.preview)

        val fakeCameraOption = mainApplication.fakeCameraOption

        // fakeCamera returns a nullable request, and the safe calls skip loading when it is null.
        Glide.with(this)
            .asDrawable()
            .fakeCamera(fakeCameraOption)
            ?.options(true)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(binding.hole)

        binding.hole.visibility = if (fakeCameraOption.drawable != null) View.VISIBLE else View.GONE

        // preload siblings

        Glide.with(binding.preview).load(MainApplication.getIndexUrl(index(-1), true)).preload()
        Glide.with(binding.preview).load(MainApplication.getIndexUrl(index(1), true)).preload()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main, menu)
        // Checks the menu item that matches the option stored in MainApplication, so the menu
        // shows the current overlay.
        menu?.findItem(mainApplication.fakeCameraOption.id)?.isChecked = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Yields null for any item that is not an overlay option, which sends control to the other
        // branches.
        val selectedFakeCameraOption = FakeCameraOption.values().firstOrNull { item?.itemId == it.id }
        Log.d(TAG, "selectedFakeCameraOption $selectedFakeCameraOption")
        if (selectedFakeCameraOption != null) {
            item?.isChecked = true
            mainApplication.fakeCameraOption = selectedFakeCameraOption
            loadImage()
            return true
        } else if (item?.itemId == R.id.tune) {
            // Each press switches the slider panel between shown and gone.
            binding.sliders.visibility = if (binding.sliders.visibility == View.GONE) View.VISIBLE else View.GONE
            return true
        } else if (item?.itemId == R.id.share) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "Cool Punch-Hole Wallpaper")
                // The shared text is built from a string resource with the current index filled
                // in.
                putExtra(Intent.EXTRA_TEXT, getString(R.string.share_url_d, index))
            }

            val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_wallpaper))
            startActivity(shareIntent)

            return true
        } else if (item?.itemId == R.id.custom) {
            // An instant app gets no picker; it shows a message and an install prompt instead.
            if (InstantApps.isInstantApp(this)) {
                Toast.makeText(this, getString(R.string.instant_app_no_gallery_support), Toast.LENGTH_LONG).show()
                InstantApps.showInstallPrompt(this, Intent(this, FullscreenActivity::class.java), 0, "")
            } else {
                // KitKat and above use ACTION_OPEN_DOCUMENT; older versions fall back to
                // ACTION_GET_CONTENT.
                val intent =
                    Intent(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) Intent.ACTION_GET_CONTENT else Intent.ACTION_OPEN_DOCUMENT
                    )
                intent.type = "image/*"
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_IMAGE_REQUEST_CODE)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Needs the picker's request code, a success result and a non-null URI; any other
        // combination goes to the superclass.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && uri != null) {
            Log.d(TAG, "its a image result")
            // The URI is persisted before CustomImageActivity is started with it.
            uri.persist(this)
            startActivity(CustomImageActivity.createIntent(this, uri))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
