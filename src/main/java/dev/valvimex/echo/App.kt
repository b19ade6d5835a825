package dev.valvimex.echo

import android.content.Context

/** What the app's parts share of the app itself: its context. */
class App(val context: Context)
