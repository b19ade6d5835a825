package dev.valvimex.echo.ui.common

import kotlinx.coroutines.flow.MutableSharedFlow

/** The app-wide handler of snack bar messages, one for the whole app: the activity shows each message it is given. */
class SnackBarHandler {
    val messages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    fun create(message: String) { messages.tryEmit(message) }
}
