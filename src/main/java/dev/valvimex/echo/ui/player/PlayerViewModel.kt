package dev.valvimex.echo.ui.player

import androidx.lifecycle.ViewModel

class PlayerViewModel : ViewModel()
