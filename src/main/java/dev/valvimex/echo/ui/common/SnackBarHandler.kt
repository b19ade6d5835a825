package dev.valvimex.echo.ui.common

/** The app-wide handler of snack bar messages, one for the whole app. */
class SnackBarHandler
