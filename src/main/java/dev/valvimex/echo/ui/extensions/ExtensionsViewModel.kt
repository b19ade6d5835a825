/*
 * Declares an extensions view model with nothing beyond ViewModel.
 */
package dev.valvimex.echo.ui.extensions

import androidx.lifecycle.ViewModel

class ExtensionsViewModel : ViewModel()
