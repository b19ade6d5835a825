/*
 * Checks that downloading a radio through AndroidED gathers its stations, and that a client
 * without radio support is refused. The extension is created lazily with started, so each test
 * gets its own instance.
 */
package dev.valvimex.echo.extensions.builtin.test

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.extensions.builtin.download.AndroidED
import dev.valvimex.echo.extensions.builtin.saavn.SaavnExtension
import dev.valvimex.echo.extensions.builtin.started
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.RadioSite

@RunWith(RobolectricTestRunner::class)
class RadioExtensionTest {
    private val extension by lazy { started(::RadioExtension) }

    @Test
    fun downloadCollectsEveryStationOfTheRadioAcrossPages() = runBlocking {
        assertEquals("Classical", extension.loadRadio(Radio("3")).title)
        val tracks = AndroidED().getDownloadTracks(extension, Radio("3"))
        assertEquals(RadioSite.genres.getValue("Classical"), tracks.map { it.title })
        // The four ids 300 to 303 show that every station of radio 3 was collected, in order.
        assertEquals(listOf("300", "301", "302", "303"), tracks.map { it.id })
    }

    @Test
    fun downloadOfARadioFromAClientWithoutRadioIsNotSupported() {
        val error = assertThrows(ClientException.NotSupported::class.java) {
            runBlocking { AndroidED().getDownloadTracks(started(::SaavnExtension), Radio("3")) }
        }
        // The refusal names the missing client interface as its operation.
        assertEquals("RadioClient", error.operation)
    }
}
