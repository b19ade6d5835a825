/*
 * A view model with no members beyond those ViewModel itself has.
 */
package dev.valvimex.echo.ui.playlist.create

import androidx.lifecycle.ViewModel

class CreatePlaylistViewModel : ViewModel()
