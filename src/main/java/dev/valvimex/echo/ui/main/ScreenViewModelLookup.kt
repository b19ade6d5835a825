/*
 * Turns a number, a fragment and an owner producer into a call to
 * CursorUtil.resolveViewModel$default and returns its result as Any for the caller to cast. Each
 * call passes a view model class, a store, creation extras and the scope
 * DrawableUtils.getKoinScope gives for the owner fragment. Most numbers take the store and extras
 * of an activity reached through the producer. Numbers 1, 3, 6, 10, 8, 19 and 26 take the store of
 * the producer's fragment or owner instead. Each number expects one owner type and one producer
 * type, cast without checks, so a caller must choose all three arguments together.
 */
package dev.valvimex.echo.ui.main

import androidx.fragment.app.Fragment
import androidx.room.util.CursorUtil

import coil3.util.DrawableUtils

import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.download.DownloadViewModel
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.ui.main.search.SearchFragment
import dev.valvimex.echo.ui.main.search.SearchFragmentViewModelProducer
import dev.valvimex.echo.ui.main.search.SearchViewModel
import dev.valvimex.echo.ui.media.more.MediaMoreBottomSheet
import dev.valvimex.echo.ui.media.more.MediaMoreBottomSheetViewModelProducer
import dev.valvimex.echo.ui.player.PlayerFragment
import dev.valvimex.echo.ui.player.PlayerFragmentActivityViewModelProducer
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.ui.player.audiofx.AudioEffectsBottomSheet
import dev.valvimex.echo.ui.player.more.PlayerMoreFragment
import dev.valvimex.echo.ui.player.more.info.TrackInfoFragment
import dev.valvimex.echo.ui.player.more.info.TrackInfoViewModel
import dev.valvimex.echo.ui.player.more.lyrics.LyricsFragment
import dev.valvimex.echo.ui.player.more.lyrics.LyricsFragmentActivityViewModelProducer
import dev.valvimex.echo.ui.player.more.lyrics.LyricsViewModel
import dev.valvimex.echo.ui.player.more.upnext.QueueFragment
import dev.valvimex.echo.ui.player.quality.QualitySelectionBottomSheet
import dev.valvimex.echo.ui.player.sleep.SleepTimerBottomSheet
import dev.valvimex.echo.ui.playlist.create.CreatePlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.create.CreatePlaylistViewModel
import dev.valvimex.echo.ui.settings.SettingsBottomSheet
import dev.valvimex.echo.ui.settings.SettingsBottomSheetActivityViewModelProducer
import dev.valvimex.echo.widget.ScreenOwnerProducer

// Shared view model producer; classId selects which owner and view model type are resolved.
class ScreenViewModelLookup(
    val owner: Fragment,
    val ownerProducer: () -> Any?,
    val classId: Int
) : () -> Any {

    /**
     * The producer is never invoked; each branch casts it and reads its field. For example,
     * HomeFragment passes 1 with FragmentOwnerProducer(3, this), so branch 1 reads that producer's
     * fragment, the HomeFragment, and takes its viewModelStore. A producer or owner of the wrong
     * type fails with ClassCastException before any resolution.
     */
    override fun invoke(): Any {
        return when (classId) {
            // MainFragment's UiViewModel; both the owner and the producer's owner must be a
            // MainFragment, and store and extras come from its activity.
            0 -> {
                val fragment = owner as MainFragment
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as MainFragment)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // The store is that of the producer's fragment, while extras and scope come from
            // owner. Owner is not cast here, so any fragment may use this number.
            1 -> {
                val viewModelStore = (ownerProducer as FragmentOwnerProducer).fragment
                    .viewModelStore
                val fragment = owner
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(FeedViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // HomeFragment's UiViewModel from its activity's store and extras; a producer whose
            // owner is not a HomeFragment throws ClassCastException.
            2 -> {
                val fragment = owner as HomeFragment
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as HomeFragment)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // Same steps as 1, used by LibraryFragment; each fragment has a store of its own, so
            // Home and Library hand different stores over.
            3 -> {
                val viewModelStore = (ownerProducer as FragmentOwnerProducer).fragment
                    .viewModelStore
                val fragment = owner
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(FeedViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // LibraryFragment's UiViewModel, with store and extras from its activity and the scope
            // from the fragment.
            4 -> {
                val fragment = owner as LibraryFragment
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as LibraryFragment)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // Unlike the ScreenOwnerProducer cases, owner is not cast: the activity comes from the
            // fragment the FragmentOwnerProducer holds, and only the scope comes from owner.
            5 -> {
                val activity = (ownerProducer as FragmentOwnerProducer).fragment
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(owner)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // Same steps as 1 and 3: a FeedViewModel in the producer fragment's own store.
            6 -> {
                val viewModelStore = (ownerProducer as FragmentOwnerProducer).fragment
                    .viewModelStore
                val fragment = owner
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(FeedViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // SearchFragment's UiViewModel from the activity of the
            // SearchFragmentViewModelProducer's owner; requireActivity throws
            // IllegalStateException if that owner is not attached.
            7 -> {
                val fragment = owner as SearchFragment
                val activity = (ownerProducer as SearchFragmentViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // Unlike 7, the store is that of the producer's owner itself, not its activity, while
            // extras come from the SearchFragment passed as owner.
            8 -> {
                val fragment: Fragment = owner as SearchFragment
                val viewModelStore = (ownerProducer as SearchFragmentViewModelProducer).owner
                    .viewModelStore
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(SearchViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // Same steps as 5: UiViewModel through the activity of the producer's fragment.
            9 -> {
                val activity = (ownerProducer as FragmentOwnerProducer).fragment
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(owner)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // Same steps as 1, 3 and 6.
            10 -> {
                val viewModelStore = (ownerProducer as FragmentOwnerProducer).fragment
                    .viewModelStore
                val fragment = owner
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(FeedViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // DownloadViewModel through the activity of the producer's fragment; 12 repeats these
            // steps exactly.
            11 -> {
                val activity = (ownerProducer as FragmentOwnerProducer).fragment
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(owner)
                CursorUtil.`resolveViewModel$default`(DownloadViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // Same steps as 11.
            12 -> {
                val activity = (ownerProducer as FragmentOwnerProducer).fragment
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(owner)
                CursorUtil.`resolveViewModel$default`(DownloadViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // A MediaMoreBottomSheet reaches PlayerViewModel through its producer's activity, with
            // the scope taken from the sheet.
            13 -> {
                val sheet = owner as MediaMoreBottomSheet
                val activity = (ownerProducer as MediaMoreBottomSheetViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // PlayerFragment's PlayerViewModel; 15 runs the same steps for UiViewModel, so both
            // calls get the same activity store.
            14 -> {
                val fragment = owner as PlayerFragment
                val activity = (ownerProducer as PlayerFragmentActivityViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // UiViewModel for PlayerFragment, built as in 14.
            15 -> {
                val fragment = owner as PlayerFragment
                val activity = (ownerProducer as PlayerFragmentActivityViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // PlayerViewModel for any fragment held by a FragmentOwnerProducer, through that
            // fragment's activity.
            16 -> {
                val activity = (ownerProducer as FragmentOwnerProducer).fragment
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(owner)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // AudioEffectsBottomSheet's PlayerViewModel; the producer must be a
            // ScreenOwnerProducer whose owner is that sheet.
            17 -> {
                val sheet = owner as AudioEffectsBottomSheet
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as AudioEffectsBottomSheet)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // PlayerMoreFragment's UiViewModel from its activity's store and extras.
            18 -> {
                val fragment = owner as PlayerMoreFragment
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as PlayerMoreFragment)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // TrackInfoViewModel goes to the TrackInfoFragment's own store, not the activity's,
            // with extras from that fragment as well.
            19 -> {
                val fragment: Fragment = owner as TrackInfoFragment
                val viewModelStore = ((ownerProducer as ScreenOwnerProducer).owner as TrackInfoFragment)
                    .viewModelStore
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(TrackInfoViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // 20, 21 and 22 share the LyricsFragment owner and its producer's activity and differ
            // only in class: LyricsViewModel here, then PlayerViewModel, then UiViewModel.
            20 -> {
                val fragment = owner as LyricsFragment
                val activity = (ownerProducer as LyricsFragmentActivityViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(LyricsViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // PlayerViewModel for the LyricsFragment, as in 20.
            21 -> {
                val fragment = owner as LyricsFragment
                val activity = (ownerProducer as LyricsFragmentActivityViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // UiViewModel for the LyricsFragment, as in 20.
            22 -> {
                val fragment = owner as LyricsFragment
                val activity = (ownerProducer as LyricsFragmentActivityViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(UiViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // QueueFragment's PlayerViewModel through a ScreenOwnerProducer and its activity.
            23 -> {
                val fragment = owner as QueueFragment
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as QueueFragment)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // QualitySelectionBottomSheet's PlayerViewModel through its activity.
            24 -> {
                val sheet = owner as QualitySelectionBottomSheet
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as QualitySelectionBottomSheet)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // SleepTimerBottomSheet's PlayerViewModel through its activity.
            25 -> {
                val sheet = owner as SleepTimerBottomSheet
                val activity = ((ownerProducer as ScreenOwnerProducer).owner as SleepTimerBottomSheet)
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.`resolveViewModel$default`(PlayerViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // CreatePlaylistViewModel goes to the sheet's own store, as in 19, with extras from
            // the sheet.
            26 -> {
                val fragment: Fragment = owner as CreatePlaylistBottomSheet
                val viewModelStore = ((ownerProducer as ScreenOwnerProducer).owner as CreatePlaylistBottomSheet)
                    .viewModelStore
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(fragment)
                CursorUtil.`resolveViewModel$default`(CreatePlaylistViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // ExtensionsViewModel through the activity of the producer's fragment, with the scope
            // from owner.
            27 -> {
                val activity = (ownerProducer as FragmentOwnerProducer).fragment
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(owner)
                CursorUtil.`resolveViewModel$default`(ExtensionsViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            // SettingsBottomSheet's LoginUserListViewModel from its producer's activity.
            28 -> {
                val sheet = owner as SettingsBottomSheet
                val activity = (ownerProducer as SettingsBottomSheetActivityViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.`resolveViewModel$default`(LoginUserListViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
            else -> {
                // Every number from 29 up and every negative number lands here, resolving
                // DownloadViewModel for a SettingsBottomSheet; any other owner fails the cast.
                val sheet = owner as SettingsBottomSheet
                val activity = (ownerProducer as SettingsBottomSheetActivityViewModelProducer).owner
                    .requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val koinScope = DrawableUtils.getKoinScope(sheet)
                CursorUtil.`resolveViewModel$default`(DownloadViewModel::class,
                    viewModelStore, defaultViewModelCreationExtras, null, koinScope, null)
            }
        }
    }
}
