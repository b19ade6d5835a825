/*
 * Gives the manage-extensions screen an ExtensionsViewModel, found at first read through
 * ViewModelLookups 22 with ExtensionScreenOwnerProducer, and keeps the inflated layout in binding.
 * Once the view exists it registers OkioFileKacheLambda1 over this fragment with 4 as the insets
 * callback.
 */
package dev.valvimex.echo.ui.extensions.manage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mayakapps.kache.OkioFileKacheLambda1
import dev.valvimex.echo.databinding.FragmentManageExtensionsBinding
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

class ManageExtensionsFragment : Fragment() {
    val viewModel by lazy {
        ViewModelLookups(22, this, ExtensionScreenOwnerProducer(this))() as ExtensionsViewModel
    }
    /**
     * Set in onCreateView; the insets callback starts only after that.
     */
    lateinit var binding: FragmentManageExtensionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentManageExtensionsBinding.inflate(inflater, container).also { binding = it }.rootView

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passes the fragment itself, not its binding as DownloadFragment does.
        applyInsets(OkioFileKacheLambda1(this, 4) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}
