package dev.valvimex.echo.widget

// Owner producers of the screens' view-model lookups: each gives the screen it holds, whose store the lookup uses.

class AppWidgetInjectProducer(val owner: Any?) : () -> Any? {
    override fun invoke(): Any? = owner
}

class AppWidgetSpecialInlinedInjectDefaultClosure1(val thisInject: Any?) : () -> Any? {
    override fun invoke(): Any? = thisInject
}

class `AppWidget$special$$inlined$inject$default$1`(val `$this_inject`: Any?) : () -> Any? {
    override fun invoke(): Any? = `$this_inject`
}
