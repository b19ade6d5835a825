/*
 * Declares an add view model with nothing beyond ViewModel.
 */
package dev.valvimex.echo.ui.extensions.add

import androidx.lifecycle.ViewModel

class AddViewModel : ViewModel()
