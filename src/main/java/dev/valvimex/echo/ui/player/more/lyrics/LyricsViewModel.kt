/*
 * View model for the lyrics screen; it holds no state.
 */
package dev.valvimex.echo.ui.player.more.lyrics

import androidx.lifecycle.ViewModel

class LyricsViewModel : ViewModel()
