/*
 * Holds an ExtensionsViewModel, found at first read through ViewModelLookups 9 with
 * ExtensionScreenOwnerProducer over this sheet.
 */
package dev.valvimex.echo.ui.extensions

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

class ExtensionInstallerBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ViewModelLookups(9, this, ExtensionScreenOwnerProducer(this))() as ExtensionsViewModel
    }
}
