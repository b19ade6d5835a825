package dev.valvimex.echo.ui.extensions.add

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel

class ExtensionsAddBottomSheet : BottomSheetDialogFragment() {
    val extensionsViewModel by lazy {
        ViewModelLookups(12, this, `ExtensionsAddBottomSheet$special$$inlined$viewModel$default$1`(this))() as ExtensionsViewModel
    }
    val viewModel by lazy {
        ViewModelLookups(13, this, `ExtensionsAddBottomSheet$special$$inlined$viewModel$default$1`(this))() as AddViewModel
    }
}

/** Owner producer: gives the screen it holds. */
class `ExtensionsAddBottomSheet$special$$inlined$viewModel$default$1`(val `$this_viewModel`: ExtensionsAddBottomSheet) : () -> Any {
    override fun invoke(): Any = `$this_viewModel`
}
