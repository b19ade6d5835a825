package dev.valvimex.echo.ui.extensions.login

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

class LoginUserListBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(21, this, ExtensionScreenOwnerProducer(this))() as LoginUserListViewModel
    }
}
