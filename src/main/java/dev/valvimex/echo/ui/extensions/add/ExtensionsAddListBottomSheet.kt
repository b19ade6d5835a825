package dev.valvimex.echo.ui.extensions.add

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

class ExtensionsAddListBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(14, this, ExtensionScreenOwnerProducer(this))() as ExtensionsViewModel
    }
}
