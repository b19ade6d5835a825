package dev.valvimex.echo.common.clients

import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings

interface ExtensionClient {
    suspend fun onInitialize()
    suspend fun onExtensionSelected()
    suspend fun getSettingItems(): List<Setting>

    /** Called before any other use of the client. */
    fun setSettings(settings: Settings)
}
