package dev.valvimex.echo.ui.extensions

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.widget.`AppWidget$special$$inlined$inject$default$1`

class ExtensionInstallerBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ViewModelLookups(9, this, `AppWidget$special$$inlined$inject$default$1`(this))() as ExtensionsViewModel
    }
}
