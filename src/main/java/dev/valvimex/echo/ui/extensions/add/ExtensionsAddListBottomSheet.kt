/*
 * Holds an ExtensionsViewModel, found at first read through ViewModelLookups 14 with
 * ExtensionScreenOwnerProducer over this sheet.
 */
package dev.valvimex.echo.ui.extensions.add

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

class ExtensionsAddListBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ViewModelLookups(14, this, ExtensionScreenOwnerProducer(this))() as ExtensionsViewModel
    }
}
