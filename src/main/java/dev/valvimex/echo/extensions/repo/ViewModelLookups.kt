/*
 * Picks, by an integer id, one of several fixed recipes that turn an owner and its producer into a
 * view model, or, for id 0, launches the repository's extension-sending job. Each lookup casts the
 * owner and the producer to the types its id expects. It takes a ViewModelStore and CreationExtras
 * either from the hosting activity or straight from a fragment, and a Koin scope from the owner
 * through DrawableUtils.getKoinScope. It passes these with the view-model class to
 * CursorUtil.resolveViewModel. Nothing is kept between calls, so every invoke repeats the whole
 * lookup, and callers must pair each id with objects of the types its branch casts to.
 */
package dev.valvimex.echo.extensions.repo

import androidx.fragment.app.Fragment
import androidx.room.util.CursorUtil

import coil3.RealImageLoaderExecuteClosure2
import coil3.util.DrawableUtils

import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.download.DownloadFragment
import dev.valvimex.echo.ui.download.DownloadFragmentViewModelProducer
import dev.valvimex.echo.ui.download.DownloadViewModel
import dev.valvimex.echo.ui.extensions.ExtensionInfoFragment
import dev.valvimex.echo.ui.extensions.ExtensionInfoFragmentViewModelProducer
import dev.valvimex.echo.ui.extensions.ExtensionInstallerBottomSheet
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.extensions.WebViewUtils.Hidden
import dev.valvimex.echo.ui.extensions.WebViewUtils.WithAppbar
import dev.valvimex.echo.ui.extensions.add.AddViewModel
import dev.valvimex.echo.ui.extensions.add.ExtensionsAddBottomSheet
import dev.valvimex.echo.ui.extensions.add.ExtensionsAddBottomSheetViewModelProducer
import dev.valvimex.echo.ui.extensions.add.ExtensionsAddListBottomSheet
import dev.valvimex.echo.ui.extensions.list.ExtensionsListBottomSheet
import dev.valvimex.echo.ui.extensions.list.ExtensionsListBottomSheetActivityViewModelProducer
import dev.valvimex.echo.ui.extensions.login.LoginUserListBottomSheet
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel
import dev.valvimex.echo.ui.extensions.login.LoginViewModel
import dev.valvimex.echo.ui.extensions.manage.ManageExtensionsFragment
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.ui.main.FragmentOwnerProducer
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.ui.player.more.lyrics.LyricsViewModel
import dev.valvimex.echo.widget.ExtensionScreenOwnerProducer

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

import org.koin.core.scope.Scope

/**
 * The screens' view-model lookups, merged into one class: [classId] picks the screen's view model, found through
 * Koin for [owner] in the store of what [channelFlow] (the screen's owner producer) gives. Id 0 is no lookup: it
 * starts [AppRepository]'s sending of the loaded extensions into [channelFlow], the flow's producer scope.
 */
class ViewModelLookups(
    val classId: Int,
    val owner: Any?,
    val channelFlow: Any?,
) : Function0<Any?> {
    /**
     * Returns the looked-up view model typed as Any?, so callers cast it, or Unit for id 0. An
     * owner or producer of the wrong type for the id makes its cast throw ClassCastException.
     */
    override fun invoke(): Any? {
        // Several ids run the very same steps: 1 and 2, 6 and 8, 18 to 20, and 24 to 27 together
        // with the else branch. A change to one branch leaves its twins as they were.
        return when (classId) {
            0 -> {
                val repository = owner as AppRepository
                // The closure gets the flow's producer scope and the repository. It is launched on
                // the repository's scope rather than the producer's, so it runs on Dispatchers.IO
                // under a SupervisorJob: its failure cancels no other job there, and closing the
                // flow does not by itself cancel it.
                val block = RealImageLoaderExecuteClosure2(channelFlow as ProducerScope<*>, repository, 23)
                // launch returns at once, so invoke gives back Unit before anything is sent;
                // AppRepository's awaitClose is what keeps the flow open meanwhile.
                repository.scope.launch(block = block)
                Unit
            }
            // Ids 1 and 2 resolve UiViewModel in the activity of the producer's fragment, while
            // the Koin scope comes from owner, which need not be that same fragment.
            1 -> {
                val fragment = owner as Fragment
                // requireActivity throws IllegalStateException when the producer's fragment is not
                // attached to an activity.
                val activity = (channelFlow as FragmentOwnerProducer)
                    .fragment.requireActivity()
                // Using the activity's store rather than the fragment's ties the lookup to the
                // activity, which outlives any one of its fragments.
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                // Every branch passes null in the same two argument places; only the class, store,
                // extras and Koin scope vary.
                CursorUtil.resolveViewModel(UiViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Identical to id 1, step for step.
            2 -> {
                val fragment = owner as Fragment
                val activity = (channelFlow as FragmentOwnerProducer)
                    .fragment.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(UiViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 3 takes the store from the producer's owner but the extras and Koin scope from
            // the DownloadFragment itself, so two objects feed one lookup.
            3 -> {
                val fragment = owner as DownloadFragment
                // The owner's own store is used directly, with no activity in between, unlike ids
                // 1 and 2.
                val viewModelStore = (channelFlow as DownloadFragmentViewModelProducer)
                    .owner.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(DownloadViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 4 is id 3's recipe, resolving FeedViewModel instead of DownloadViewModel.
            4 -> {
                val fragment = owner as DownloadFragment
                val viewModelStore = (channelFlow as DownloadFragmentViewModelProducer)
                    .owner.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(FeedViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 5 reaches the activity through the producer's owner and takes the Koin scope from
            // the ExtensionInfoFragment passed as owner.
            5 -> {
                val fragment = owner as ExtensionInfoFragment
                // Throws IllegalStateException if the producer's owner is not attached to an
                // activity.
                val activity = (channelFlow as ExtensionInfoFragmentViewModelProducer)
                    .owner.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 6 is id 1's recipe resolving LoginUserListViewModel; id 8 repeats it exactly.
            6 -> {
                val fragment = owner as Fragment
                val activity = (channelFlow as FragmentOwnerProducer)
                    .fragment.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(LoginUserListViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 7 is id 1's recipe for ExtensionsViewModel, the class that ids 5, 9 to 12, 14, 16
            // and 22 also look up in an activity's store.
            7 -> {
                val fragment = owner as Fragment
                val activity = (channelFlow as FragmentOwnerProducer)
                    .fragment.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Same steps and class as id 6.
            8 -> {
                val fragment = owner as Fragment
                val activity = (channelFlow as FragmentOwnerProducer)
                    .fragment.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(LoginUserListViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Ids 9, 10, 11, 14, 21 and 22 share one recipe. Owner and the producer's owner are
            // both cast to the screen type, the activity comes from the producer's owner, and the
            // Koin scope comes from owner.
            9 -> {
                val sheet = owner as ExtensionInstallerBottomSheet
                // The producer's owner must be an ExtensionInstallerBottomSheet as well; if it is
                // any other screen, this cast throws even when owner is correct.
                val key = (channelFlow as ExtensionScreenOwnerProducer).owner as ExtensionInstallerBottomSheet
                val activity = key.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 10 applies id 9's recipe to WebViewUtils.Hidden.
            10 -> {
                val hidden = owner as Hidden
                val key = (channelFlow as ExtensionScreenOwnerProducer).owner as Hidden
                val activity = key.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(hidden)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 11 applies it to WebViewUtils.WithAppbar.
            11 -> {
                val appbar = owner as WithAppbar
                val key = (channelFlow as ExtensionScreenOwnerProducer).owner as WithAppbar
                val activity = key.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(appbar)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 12 reaches the activity through the ExtensionsAddBottomSheetViewModelProducer's
            // owner and resolves ExtensionsViewModel in that activity's store.
            12 -> {
                val sheet = owner as ExtensionsAddBottomSheet
                val activity = (channelFlow as ExtensionsAddBottomSheetViewModelProducer)
                    .owner.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 13 uses the same producer type as id 12 but takes its owner's own store and the
            // sheet's extras, so AddViewModel is looked up there rather than in the activity.
            13 -> {
                val fragment = owner as ExtensionsAddBottomSheet
                val viewModelStore = (channelFlow as ExtensionsAddBottomSheetViewModelProducer)
                    .owner.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(AddViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 14 applies id 9's recipe to ExtensionsAddListBottomSheet.
            14 -> {
                val sheet = owner as ExtensionsAddListBottomSheet
                val key = (channelFlow as ExtensionScreenOwnerProducer).owner as ExtensionsAddListBottomSheet
                val activity = key.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Ids 15, 18 to 20, 24 to 27 and the else branch share this shape: the store of the
            // producer's fragment, with extras and Koin scope from owner. Id 15 resolves
            // AddViewModel.
            15 -> {
                val fragment = owner as Fragment
                // The fragment's own store is used, so the lookup is tied to that fragment rather
                // than to its activity.
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(AddViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 16 gets the activity from the owner of
            // ExtensionsListBottomSheetActivityViewModelProducer and resolves ExtensionsViewModel
            // there.
            16 -> {
                val sheet = owner as ExtensionsListBottomSheet
                val activity = (channelFlow as ExtensionsListBottomSheetActivityViewModelProducer)
                    .owner.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 17 takes id 16's steps but resolves LyricsViewModel.
            17 -> {
                val sheet = owner as ExtensionsListBottomSheet
                val activity = (channelFlow as ExtensionsListBottomSheetActivityViewModelProducer)
                    .owner.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.resolveViewModel(LyricsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Ids 18, 19 and 20 are identical LoginViewModel lookups in the producer fragment's
            // own store.
            18 -> {
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(LoginViewModel::class, viewModelStore, extras, null, scope, null)
            }
            19 -> {
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(LoginViewModel::class, viewModelStore, extras, null, scope, null)
            }
            20 -> {
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(LoginViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 21 applies id 9's recipe to LoginUserListBottomSheet, resolving
            // LoginUserListViewModel in the activity's store, the same class ids 6 and 8 reach
            // through FragmentOwnerProducer.
            21 -> {
                val sheet = owner as LoginUserListBottomSheet
                val key = (channelFlow as ExtensionScreenOwnerProducer).owner as LoginUserListBottomSheet
                val activity = key.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.resolveViewModel(LoginUserListViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 22 applies the same recipe to ManageExtensionsFragment.
            22 -> {
                val fragment = owner as ManageExtensionsFragment
                val key = (channelFlow as ExtensionScreenOwnerProducer).owner as ManageExtensionsFragment
                val activity = key.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(ExtensionsViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Id 23 is id 1's recipe and the only id that resolves PlayerViewModel.
            23 -> {
                val fragment = owner as Fragment
                val activity = (channelFlow as FragmentOwnerProducer)
                    .fragment.requireActivity()
                val viewModelStore = activity.viewModelStore
                val extras = activity.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(PlayerViewModel::class, viewModelStore, extras, null, scope, null)
            }
            // Ids 24 to 27 and the else branch are identical FeedViewModel lookups in the producer
            // fragment's own store.
            24 -> {
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(FeedViewModel::class, viewModelStore, extras, null, scope, null)
            }
            25 -> {
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(FeedViewModel::class, viewModelStore, extras, null, scope, null)
            }
            26 -> {
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(FeedViewModel::class, viewModelStore, extras, null, scope, null)
            }
            27 -> {
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(FeedViewModel::class, viewModelStore, extras, null, scope, null)
            }
            else -> {
                // Any other id, such as -1 or 28, lands here and resolves FeedViewModel. If owner
                // is not a Fragment, or the producer is not a FragmentOwnerProducer, a cast here
                // throws ClassCastException instead.
                val fragment = owner as Fragment
                val viewModelStore = (channelFlow as FragmentOwnerProducer)
                    .fragment.viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope: Scope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.resolveViewModel(FeedViewModel::class, viewModelStore, extras, null, scope, null)
            }
        }
    }
}
