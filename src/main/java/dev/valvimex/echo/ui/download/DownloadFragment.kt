package dev.valvimex.echo.ui.download

import androidx.fragment.app.Fragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.ui.feed.FeedViewModel

class DownloadFragment : Fragment() {
    val viewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(3, this, `DownloadFragment$special$$inlined$viewModel$default$1`(this))() as DownloadViewModel
    }
    val feedViewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(4, this, `DownloadFragment$special$$inlined$viewModel$default$1`(this))() as FeedViewModel
    }
}

/** Owner producer: gives the screen it holds. */
class `DownloadFragment$special$$inlined$viewModel$default$1`(val `$this_viewModel`: DownloadFragment) : () -> Any {
    override fun invoke(): Any = `$this_viewModel`
}
