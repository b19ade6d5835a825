package dev.valvimex.echo.common.settings

/** One item of an extension's settings screen. */
abstract class Setting

/** The store that the app hands to an extension with setSettings. */
interface Settings
