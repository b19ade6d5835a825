/*
 * Checks, in the Robolectric application, that R.string.app_name from the com.rhythm.app R class
 * resolves to "Echo".
 */
package dev.valvimex.echo.app

import com.rhythm.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appStringComesFromTheAaptBuiltResources() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Echo", context.getString(R.string.app_name))
    }
}
