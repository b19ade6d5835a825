/*
 * Holds two view models. Each is fetched on first read through a ScreenViewModelLookup whose owner
 * producer returns the host activity instead of the sheet.
 */
package dev.valvimex.echo.ui.settings

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.download.DownloadViewModel
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel
import dev.valvimex.echo.ui.main.ScreenViewModelLookup

class SettingsBottomSheet : BottomSheetDialogFragment() {
    val loginUserListViewModel by lazy {
        ScreenViewModelLookup(this, SettingsBottomSheetActivityViewModelProducer(this), 28)() as LoginUserListViewModel
    }
    val downloadViewModel by lazy {
        ScreenViewModelLookup(this, SettingsBottomSheetActivityViewModelProducer(this), 29)() as DownloadViewModel
    }
}

/** Owner producer: gives the activity of the screen it holds. */
class SettingsBottomSheetActivityViewModelProducer(val owner: Fragment) : () -> Any {
    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so either
     * view model must first be read while the sheet is attached.
     */
    override fun invoke(): Any = owner.requireActivity()
}
