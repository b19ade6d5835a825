/*
 * A view model with no members beyond those ViewModel itself has.
 */
package dev.valvimex.echo.ui.playlist.edit

import androidx.lifecycle.ViewModel

class EditPlaylistViewModel : ViewModel()
