package dev.valvimex.echo.ui.main.search

import androidx.lifecycle.ViewModel

class SearchViewModel : ViewModel()
