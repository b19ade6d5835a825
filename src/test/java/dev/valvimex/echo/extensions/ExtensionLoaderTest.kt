/*
 * Checks that the loader publishes one extension for each concrete ExtensionClient class compiled
 * under the builtin package, that their metadata ids are unique, and that the first one becomes
 * current. It then selects the last extension and reloads. The reloaded list holds new instances,
 * so current must follow the selection to the fresh last entry instead of keeping the old object.
 * Last, a repository built on the loader must emit the loader's list once and then complete.
 */
package dev.valvimex.echo.extensions

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.extensions.repo.AppRepository
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import java.io.File
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class ExtensionLoaderTest {
    @Test
    fun loadsEveryBuiltinExtensionAndReselectsTheCurrentOne() = runBlocking {
        StubServer.start()
        val loader = ExtensionLoader()
        // The flow can hold null, so this waits for the first real list the loader publishes.
        val loaded = loader.extensions.filterNotNull().first()
        loader.current.filterNotNull().first() // the re-selection that follows the list
        // every class under extensions/builtin that implements ExtensionClient, as the build compiled them
        val loaderClass = File(javaClass.classLoader!!.getResource("dev/valvimex/echo/extensions/ExtensionLoader.class")!!.toURI())
        val dir = File(loaderClass.parentFile, "builtin")
        // Turns each class file's path below builtin into a dotted class name, so classes in
        // subpackages and nested classes are found too. Class.forName is called with initialize
        // false, which loads classes without running their static initialisers.
        val builtins = dir.walk().filter { it.name.endsWith(".class") }
            .map { it.relativeTo(dir).path.removeSuffix(".class").replace(File.separatorChar, '.') }
            .map { Class.forName("dev.valvimex.echo.extensions.builtin.$it", false, javaClass.classLoader) }
            .filter { ExtensionClient::class.java.isAssignableFrom(it) && !it.isInterface && !Modifier.isAbstract(it.modifiers) }
            .map { it.name }.toSet()
        assertEquals(builtins, loaded.map { it.instance.javaClass.name }.toSet())
        // Ids are unique exactly when the set of ids is as large as the list.
        assertEquals(loaded.size, loaded.map { it.metadata.id }.toSet().size)
        assertSame(loaded.first(), loader.current.value)

        loader.current.value = loaded.last()
        loader.load()
        val reloaded = loader.extensions.value!!
        // A reload must build new instances rather than reuse the old list.
        assertNotSame(loaded.last(), reloaded.last())
        // Current must now point at the reloaded last entry, not at the instance that was selected
        // before the reload.
        assertSame(reloaded.last(), loader.current.value)

        // the repository hands out what the loader holds, then its flow ends
        assertEquals(listOf(reloaded), AppRepository(loader).extensions().toList())
    }
}
