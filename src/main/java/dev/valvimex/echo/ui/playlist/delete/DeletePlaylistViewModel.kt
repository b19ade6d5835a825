/*
 * A view model with no state or methods beyond what ViewModel gives.
 */
package dev.valvimex.echo.ui.playlist.delete

import androidx.lifecycle.ViewModel

class DeletePlaylistViewModel : ViewModel()
