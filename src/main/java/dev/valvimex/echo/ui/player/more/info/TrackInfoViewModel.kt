/*
 * View model for the track info screen; it holds no state.
 */
package dev.valvimex.echo.ui.player.more.info

import androidx.lifecycle.ViewModel

class TrackInfoViewModel : ViewModel()
