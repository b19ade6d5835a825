/*
 * On first read of viewModel, a ParameterizedViewModelLookup is invoked with this sheet as owner
 * and a producer of empty Koin parameters, and its result is cast to EditPlaylistViewModel.
 */
package dev.valvimex.echo.ui.playlist.edit

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.media.ParameterizedViewModelLookup
import dev.valvimex.echo.widget.ParameterizedOwnerProducer
import org.koin.core.parameter.parametersOf

class EditPlaylistBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ParameterizedViewModelLookup(this, ParameterizedOwnerProducer(this), { parametersOf() }, 6)() as EditPlaylistViewModel
    }
}
