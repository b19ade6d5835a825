package dev.valvimex.echo.ui.extensions.add

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel

class ExtensionsAddBottomSheet : BottomSheetDialogFragment() {
    val extensionsViewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(12, this, ExtensionsAddBottomSheetViewModelProducer(this))() as ExtensionsViewModel
    }
    val viewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(13, this, ExtensionsAddBottomSheetViewModelProducer(this))() as AddViewModel
    }
}

/** Owner producer: gives the screen it holds. */
class ExtensionsAddBottomSheetViewModelProducer(val owner: ExtensionsAddBottomSheet) : () -> Any {
    override fun invoke(): Any = owner
}
