package dev.valvimex.echo.ui.main.search

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class SearchViewModel : ViewModel() {
    /** The query last entered; null before the first. */
    val query = MutableStateFlow<String?>(null)
}
