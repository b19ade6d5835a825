package dev.valvimex.echo.ui.playlist.save

import androidx.lifecycle.ViewModel

class SaveToPlaylistViewModel : ViewModel()
