/*
 * Checks ItemShelfMediaBinding.bind against the inflated item_shelf_media layout. Each field must
 * be the view with the matching id, and a layout without a required view must fail with a message
 * naming its full resource name.
 */
package dev.valvimex.echo.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.rhythm.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ItemShelfMediaBindingTest {
    // the app's theme, as the screens that show the item have it
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_Material3_DayNight_NoActionBar)

    private fun inflate() = LayoutInflater.from(context).inflate(R.layout.item_shelf_media, null) as LinearLayout

    @Test
    fun bindsTheViewsOfItsLayoutAndNamesAMissingOne() {
        val root = inflate()
        val binding = ItemShelfMediaBinding.bind(root)
        assertSame(root, binding.rootView)
        // coverContainer is a nested binding, so its root view is compared.
        assertSame(root.findViewById(R.id.coverContainer), binding.coverContainer.rootView)
        assertSame(root.findViewById(R.id.more), binding.more)
        assertSame(root.findViewById(R.id.play), binding.play)
        assertSame(root.findViewById(R.id.subtitle), binding.subtitle)
        assertSame(root.findViewById(R.id.title), binding.title)

        // Removes title from its parent so that bind's lookup by R.id.title finds nothing.
        val withoutTitle = inflate().apply { findViewById<View>(R.id.title)!!.let { (it.parent as ViewGroup).removeView(it) } }
        val error = assertThrows(NullPointerException::class.java) { ItemShelfMediaBinding.bind(withoutTitle) }
        // The message gives the resource's full name, not the numeric id.
        assertEquals("Missing required view with ID: com.rhythm.app:id/title", error.message)
    }
}
