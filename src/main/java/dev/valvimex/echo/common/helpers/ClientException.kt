package dev.valvimex.echo.common.helpers

sealed class ClientException(message: String? = null) : Exception(message) {
    /** Raised when a call needs a logged-in user and there is none. */
    class LoginRequired : ClientException("Login required")

    /** Raised when a client lacks what an operation needs; [operation] names it. */
    class NotSupported(val operation: String) : ClientException("Not supported: $operation")
}
