/*
 * Holds a LoginUserListViewModel, found at first read through ViewModelLookups 21 with
 * ExtensionScreenOwnerProducer over this sheet.
 */
package dev.valvimex.echo.ui.extensions.login

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

class LoginUserListBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ViewModelLookups(21, this, ExtensionScreenOwnerProducer(this))() as LoginUserListViewModel
    }
}
