package dev.valvimex.echo.ui.feed

import androidx.lifecycle.ViewModel

class FeedViewModel : ViewModel()
