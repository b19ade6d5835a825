package dev.valvimex.echo.ui.common

import androidx.lifecycle.ViewModel

class UiViewModel : ViewModel()
