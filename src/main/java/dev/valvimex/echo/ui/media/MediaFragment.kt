package dev.valvimex.echo.ui.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil3.util.DrawableUtils
import com.mayakapps.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.feed.FeedAdapter
import dev.valvimex.echo.ui.feed.FeedType
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.ui.main.FragmentOwnerProducer
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.widget.ParameterizedOwnerProducer
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

class MediaFragment : Fragment() {
    val viewModel by lazy {
        ParameterizedViewModelLookup(this, ParameterizedOwnerProducer(this), mediaParameters(), 0)() as MediaViewModel
    }
    val feedViewModel by lazy {
        ScreenViewModelLookup(this, FragmentOwnerProducer(3, this), 6)() as FeedViewModel
    }

    /** The folder row that this screen lists, as its opener gives it; null for an item's screen. */
    var folder: FeedType.Header? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_media, container, false)

    /** The item's tracks, or the folder's feed, which the screen's FeedViewModel keeps. */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(OkioFileKacheLambda1(view.findViewById(R.id.fabContainer), 9) as UiViewModel.(UiViewModel.Insets) -> Unit)
        folder?.let { feedViewModel.folder = it }
        val folder = feedViewModel.folder
        viewLifecycleOwner.lifecycleScope.launch {
            val data = if (folder == null) feedViewModel.feedData("media:${viewModel.item.id}") { viewModel.loadTracks() }
                else feedViewModel.feedData("folder:${folder.id}") { folder.more!! }
            FeedAdapter(this@MediaFragment, extension(), data).show(view)
        }
    }
}

/**
 * The parameters of a media screen's MediaViewModel: its [extension], and the item that its arguments hold as JSON
 * under "item".
 */
fun Fragment.mediaParameters(): ParametersDefinition = {
    parametersOf(extension(), Json.decodeFromString<EchoMediaItem>(requireArguments().getString("item")!!))
}

/** The loaded extension whose id the screen's arguments hold under "extensionId". */
fun Fragment.extension(): Extension<*> = DrawableUtils.getKoinScope(this).get<ExtensionLoader>().extensions.value.orEmpty()
    .first { it.metadata.id == requireArguments().getString("extensionId") }
