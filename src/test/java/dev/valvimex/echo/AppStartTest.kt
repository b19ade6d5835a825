/*
 * Starts StubServer, builds MainActivity through Robolectric, and checks the main container, the
 * fragment in it and the extensions the loader publishes. printTree walks the window's views depth
 * first, one line per view with its class, resource name and any fragment shown in a container.
 */
package dev.valvimex.echo

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.rhythm.app.R
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.ui.main.MainFragment
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

/** The app's start; with -Dapp.start=print it also prints the started screen's view tree and the loaded extensions. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAndShowsMainFragment() {
        StubServer.start()
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The binding's root is itself the view with id mainContainer, so the same object is found
        // both ways.
        assertSame(activity.binding.rootView, activity.findViewById(R.id.mainContainer))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContainer) is MainFragment)

        // Blocks until the loader publishes its first non-null list of extensions.
        val extensions = runBlocking { activity.extensionLoader.extensions.filterNotNull().first() }
        // This is list equality, so the loaded ids must match the built-in ids in the same order.
        assertEquals(ExtensionLoader.builtins.map { it.first.id }, extensions.map { it.metadata.id })
        assertSame(extensions.first(), activity.extensionLoader.current.value)

        if (System.getProperty("app.start") == "print") {
            println("Screen:")
            printTree(activity.window.decorView, "  ", activity.supportFragmentManager)
            println("Extensions loaded by ExtensionLoader:")
            extensions.forEach { println("  ${it.metadata.id} (${it.metadata.name} ${it.metadata.version}): ${it.instance.javaClass.name}") }
            println("Current extension: ${activity.extensionLoader.current.value?.metadata?.id}")
        }
    }

    private fun printTree(view: View, indent: String, fragments: FragmentManager) {
        // Views with no id print no suffix; if the entry name cannot be resolved, the numeric id
        // is printed instead.
        val id = if (view.id == View.NO_ID) "" else " #" + runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}")
        // Only fragments of the activity's manager are matched by container id, so child fragments
        // are not listed.
        val shown = if (view is FragmentContainerView) fragments.fragments.filter { it.id == view.id } else emptyList()
        println("$indent${view.javaClass.name}$id" + shown.joinToString("") { " showing ${it.javaClass.name}" })
        // Each level adds two spaces: the decor view prints with two, its children with four,
        // theirs with six.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ", fragments)
    }
}
