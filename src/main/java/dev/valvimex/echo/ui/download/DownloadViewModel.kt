package dev.valvimex.echo.ui.download

import androidx.lifecycle.ViewModel

class DownloadViewModel : ViewModel()
