/*
 * Gives the download screen a DownloadViewModel and a FeedViewModel, each found at first read
 * through ViewModelLookups with this fragment as owner, and once the view exists registers
 * OkioFileKacheLambda1 over the binding with 2 as the insets callback.
 */
package dev.valvimex.echo.ui.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mayakapps.kache.OkioFileKacheLambda1
import dev.valvimex.echo.databinding.FragmentDownloadBinding
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.feed.FeedViewModel

class DownloadFragment : Fragment() {
    /**
     * Lookup 3; the cast throws ClassCastException if it yields another type.
     */
    val viewModel by lazy {
        ViewModelLookups(3, this, DownloadFragmentViewModelProducer(this))() as DownloadViewModel
    }
    val feedViewModel by lazy {
        ViewModelLookups(4, this, DownloadFragmentViewModelProducer(this))() as FeedViewModel
    }
    lateinit var binding: FragmentDownloadBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentDownloadBinding.inflate(inflater, container).also { binding = it }.rootView

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is already set here, since onCreateView ran before onViewCreated.
        applyInsets(OkioFileKacheLambda1(binding, 2) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}

/** Owner producer: gives the screen it holds. */
class DownloadFragmentViewModelProducer(val owner: DownloadFragment) : () -> Any {
    /**
     * Returns the fragment, not its activity.
     */
    override fun invoke(): Any = owner
}
