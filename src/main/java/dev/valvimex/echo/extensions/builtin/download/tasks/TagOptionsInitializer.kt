package dev.valvimex.echo.extensions.builtin.download.tasks

/**
 * Takes no argument and returns whatever Tag.androidTagOptions gives on each call.
 */
class TagOptionsInitializer : Function0<Any?> {
    override operator fun invoke(): Any? = Tag.androidTagOptions()
}
