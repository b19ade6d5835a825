package dev.valvimex.echo.ui.extensions.add

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.widget.`AppWidget$special$$inlined$inject$default$1`

class ExtensionsAddListBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ViewModelLookups(14, this, `AppWidget$special$$inlined$inject$default$1`(this))() as ExtensionsViewModel
    }
}
