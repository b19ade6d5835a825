package dev.valvimex.echo.extensions.builtin.download.tasks

/**
 * Takes no argument and returns whatever Tag.supplyValue gives on each call.
 */
class TagLambda2 : Function0<Any?> {
    override operator fun invoke(): Any? = Tag.supplyValue()
}
