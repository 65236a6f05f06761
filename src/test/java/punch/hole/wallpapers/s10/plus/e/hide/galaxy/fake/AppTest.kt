/*
 * Checks under Robolectric that the manifest and layouts are wired together: the application
 * object is MainApplication, the package's launch intent names FullscreenActivity, and that
 * activity, built from the same intent, has its tune menu item, its ThumbnailAdapter and a visible
 * Use button in place.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun launcherOpensTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(FullscreenActivity::class.java.name, launch.component!!.className)

        // setup() takes the activity through create, start, resume and visible, so the views read
        // below are laid out.
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java, launch).setup().get()
        // The toolbar is the action bar: the main menu is inflated into it.
        assertNotNull(activity.binding.toolbar.menu.findItem(R.id.tune))
        assertTrue(activity.binding.thumbnails.adapter is FullscreenActivity.ThumbnailAdapter)
        assertEquals(View.VISIBLE, activity.binding.use.visibility)
        assertEquals("Use", activity.binding.use.text.toString())
    }
}
