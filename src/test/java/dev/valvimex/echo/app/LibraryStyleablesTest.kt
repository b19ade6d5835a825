/*
 * Inflates app layouts and library views in a Material-themed context and checks values that only
 * arrive if the libraries' styleable attributes are read. These are the card's corner radius and
 * padding, CoordinatorLayout gravity and anchor gravity, and a color state list's alpha.
 */
package dev.valvimex.echo.app

import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import com.rhythm.app.R
import dev.valvimex.echo.databinding.FragmentExceptionBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The library code that reads androidx.{cardview,coordinatorlayout,core}.R$styleable finds its attributes. */
@RunWith(RobolectricTestRunner::class)
class LibraryStyleablesTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_Material3_DayNight_NoActionBar)
    private val density = context.resources.displayMetrics.density

    @Test
    fun cardCoordinatorAndColorAttributesAreRead() {
        val card = LayoutInflater.from(context).inflate(R.layout.item_player_track, null) as CardView
        // The views report pixels, so the expected 12 and 8 are scaled by density; the padding is
        // an Int, hence toInt.
        assertEquals(12 * density, card.radius, 0.01f)
        assertEquals((8 * density).toInt(), card.contentPaddingLeft)

        val fab = FragmentExceptionBinding.inflate(LayoutInflater.from(context), null).fabContainer
        assertEquals(Gravity.BOTTOM or Gravity.END, (fab.layoutParams as CoordinatorLayout.LayoutParams).gravity)
        // The attributes are built without a layout file, so the top anchor gravity can only come
        // from parsing them.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_width, "match_parent").addAttribute(android.R.attr.layout_height, "wrap_content")
            .addAttribute(R.attr.layout_anchorGravity, "top").build()
        assertEquals(Gravity.TOP, CoordinatorLayout(context).generateLayoutParams(attrs).anchorGravity)

        // app:alpha="0.3", through core's ColorStateListInflaterCompat
        val track = ResourcesCompat.getColorStateList(context.resources, androidx.appcompat.R.color.abc_tint_switch_track, context.theme)!!
        // ushr 24 takes the alpha byte of the ARGB color; 0.3 × 255 is 76.5, and the delta of 1
        // accepts 76 to 78.
        assertEquals(77.0, (track.defaultColor ushr 24).toDouble(), 1.0)
    }
}
