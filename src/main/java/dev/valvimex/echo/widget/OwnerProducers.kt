package dev.valvimex.echo.widget

// Owner producers of the screens' view-model lookups: each gives the screen it holds, whose store the lookup uses.

/** The owner producer of a screen's [dev.valvimex.echo.ui.main.ScreenViewModelLookup]. */
class ScreenOwnerProducer(val owner: Any?) : () -> Any? {
    override fun invoke(): Any? = owner
}

/** The owner producer of a screen's [dev.valvimex.echo.ui.media.ParameterizedViewModelLookup]. */
class ParameterizedOwnerProducer(val owner: Any?) : () -> Any? {
    override fun invoke(): Any? = owner
}

/** The owner producer of the extension screens' view-model lookups. */
class ExtensionScreenOwnerProducer(val owner: Any?) : () -> Any? {
    override fun invoke(): Any? = owner
}
