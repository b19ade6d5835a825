package dev.valvimex.echo.ui.extensions

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

class ExtensionInstallerBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(9, this, ExtensionScreenOwnerProducer(this))() as ExtensionsViewModel
    }
}
