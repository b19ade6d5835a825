/*
 * Builds the real activity under Robolectric and checks, for each view-model lookup class and each
 * numbered branch of it, that the view model given back has the expected exact class. It also
 * checks that the view model sits in the expected store: the activity's, shared by screens, or the
 * fragment's own. Fragments are attached with commitNow so their store exists before the lookup
 * runs. holds does the check, and resolves joins attaching, looking up and checking. The branch
 * tables map a branch number to a type, and the expected store follows from the type or the
 * number.
 */
package dev.valvimex.echo.ui

import android.os.Looper.getMainLooper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.extensions.builtin.quark.QuarkExtension
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.common.ActivityKoinLookup
import dev.valvimex.echo.ui.common.SnackBarHandler
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.download.DownloadFragment
import dev.valvimex.echo.ui.download.DownloadViewModel
import dev.valvimex.echo.ui.extensions.ExtensionInfoFragment
import dev.valvimex.echo.ui.extensions.ExtensionInfoViewModel
import dev.valvimex.echo.ui.extensions.ExtensionInstallerBottomSheet
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.extensions.WebViewUtils
import dev.valvimex.echo.ui.extensions.add.AddViewModel
import dev.valvimex.echo.ui.extensions.add.ExtensionsAddBottomSheet
import dev.valvimex.echo.ui.extensions.add.ExtensionsAddListBottomSheet
import dev.valvimex.echo.ui.extensions.list.ExtensionsListBottomSheet
import dev.valvimex.echo.ui.extensions.login.LoginFragment
import dev.valvimex.echo.ui.extensions.login.LoginUserListBottomSheet
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel
import dev.valvimex.echo.ui.extensions.login.LoginViewModel
import dev.valvimex.echo.ui.extensions.manage.ManageExtensionsFragment
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.ui.main.FragmentActivityViewModelLookup
import dev.valvimex.echo.ui.main.FragmentOwnerProducer
import dev.valvimex.echo.ui.main.HomeFragment
import dev.valvimex.echo.ui.main.LibraryFragment
import dev.valvimex.echo.ui.main.MainFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.main.search.SearchFragment
import dev.valvimex.echo.ui.main.search.SearchViewModel
import dev.valvimex.echo.ui.media.MediaFragment
import dev.valvimex.echo.ui.media.MediaViewModel
import dev.valvimex.echo.ui.media.ParameterizedViewModelLookup
import dev.valvimex.echo.ui.media.more.MediaMoreBottomSheet
import dev.valvimex.echo.ui.player.PlayerFragment
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.ui.player.audiofx.AudioEffectsBottomSheet
import dev.valvimex.echo.ui.player.more.PlayerMoreFragment
import dev.valvimex.echo.ui.player.more.info.TrackInfoFragment
import dev.valvimex.echo.ui.player.more.info.TrackInfoViewModel
import dev.valvimex.echo.ui.player.more.lyrics.LyricsFragment
import dev.valvimex.echo.ui.player.more.lyrics.LyricsViewModel
import dev.valvimex.echo.ui.player.more.upnext.QueueFragment
import dev.valvimex.echo.ui.player.quality.QualitySelectionBottomSheet
import dev.valvimex.echo.ui.player.sleep.SleepTimerBottomSheet
import dev.valvimex.echo.ui.playlist.create.CreatePlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.create.CreatePlaylistViewModel
import dev.valvimex.echo.ui.playlist.delete.DeletePlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.delete.DeletePlaylistViewModel
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistFragment
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistViewModel
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistViewModel
import dev.valvimex.echo.ui.settings.SettingsBottomSheet
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each lookup class, branch by branch, gives the view model its screen asks for, from Koin, in the right store. */
@RunWith(RobolectricTestRunner::class)
class ViewModelLookupsTest {
    /**
     * No stub server is started here; these checks only create view models.
     */
    private val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * commitNow attaches the fragment at once, with no container, so its view-model store and host
     * activity are ready when it returns.
     */
    private fun <F : Fragment> F.added(): F = also { main.supportFragmentManager.beginTransaction().add(it, null).commitNow() }

    /** [vm] is a [type] kept in the activity's store (activity view model) or the fragment's own. */
    private fun Fragment.holds(vm: Any, type: KClass<*>, inActivity: Boolean) {
        // Compares exact classes, so a subclass fails.
        assertEquals(type, vm::class)
        val store = (if (inActivity) main else this as ViewModelStoreOwner).viewModelStore
        // Searches the store by identity: some key must map to this very instance, not merely an
        // equal one.
        assertTrue("$type in the ${if (inActivity) "activity" else "fragment"}", store.keys().any { store[it] === vm })
    }

    /**
     * The lookup runs with the fragment as receiver after it is added, so property delegates
     * resolve against an attached fragment.
     */
    private fun <F : Fragment> F.resolves(type: KClass<*>, inActivity: Boolean, lookup: F.() -> Any) = added().holds(lookup(), type, inActivity)

    @Test
    fun activityLookups() {
        val store = main.viewModelStore
        val vms = listOf(
            main.extensionsViewModel, main.loginUserListViewModel,
            ActivityKoinLookup(main, 2)(), main.uiViewModel,
        )
        assertEquals(listOf(ExtensionsViewModel::class, LoginUserListViewModel::class, ExtensionsViewModel::class, UiViewModel::class), vms.map { it::class })
        assertTrue(vms.all { vm -> store.keys().any { store[it] === vm } })
        // The property and branch 2 give the same instance, so both read one entry in the
        // activity's store rather than making a second.
        assertSame(vms[0], vms[2])
        // The activity's handler and loader are the very singletons Koin holds.
        assertSame(GlobalContext.get().get<SnackBarHandler>(), main.snackBarHandler)
        assertSame(GlobalContext.get().get<ExtensionLoader>(), main.extensionLoader)
    }

    @Test
    fun fragmentOwnerLookups() {
        val fragment = Fragment().added()
        // Branch 0 of the owner producer gives the host activity, and branch 3 gives the fragment
        // itself.
        val owner = FragmentOwnerProducer(0, fragment)
        assertSame(main, owner())
        assertSame(fragment, FragmentOwnerProducer(3, fragment)())
        // With the activity as owner, branches 0 and 1 place their view models in the activity's
        // store.
        fragment.holds(FragmentActivityViewModelLookup(fragment, owner, 0)()!!, LoginUserListViewModel::class, true)
        fragment.holds(FragmentActivityViewModelLookup(fragment, owner, 1)()!!, ExtensionsViewModel::class, true)
    }

    @Test
    fun screenViewModelLookups() {
        // Shared view models, such as the UI and player ones, must come from the activity's store.
        // Screen-only ones, for search, track info and playlist creation, come from the fragment's
        // own store.
        MainFragment().resolves(UiViewModel::class, true) { uiViewModel }
        HomeFragment().resolves(UiViewModel::class, true) { uiViewModel }
        LibraryFragment().resolves(UiViewModel::class, true) { uiViewModel }
        SearchFragment().resolves(UiViewModel::class, true) { uiViewModel }
        SearchFragment().resolves(SearchViewModel::class, false) { viewModel }
        MediaMoreBottomSheet().resolves(PlayerViewModel::class, true) { playerViewModel }
        PlayerFragment().resolves(PlayerViewModel::class, true) { viewModel }
        PlayerFragment().resolves(UiViewModel::class, true) { uiViewModel }
        AudioEffectsBottomSheet().resolves(PlayerViewModel::class, true) { viewModel }
        PlayerMoreFragment().resolves(UiViewModel::class, true) { uiViewModel }
        TrackInfoFragment().resolves(TrackInfoViewModel::class, false) { viewModel }
        LyricsFragment().resolves(LyricsViewModel::class, true) { viewModel }
        LyricsFragment().resolves(PlayerViewModel::class, true) { playerViewModel }
        LyricsFragment().resolves(UiViewModel::class, true) { uiViewModel }
        QueueFragment().resolves(PlayerViewModel::class, true) { viewModel }
        QualitySelectionBottomSheet().resolves(PlayerViewModel::class, true) { viewModel }
        SleepTimerBottomSheet().resolves(PlayerViewModel::class, true) { viewModel }
        CreatePlaylistBottomSheet().resolves(CreatePlaylistViewModel::class, false) { viewModel }
        SettingsBottomSheet().resolves(LoginUserListViewModel::class, true) { loginUserListViewModel }
        SettingsBottomSheet().resolves(DownloadViewModel::class, true) { downloadViewModel }
        // the branches that serve any fragment, through the fragment owner producer
        val any = mapOf(
            1 to FeedViewModel::class, 3 to FeedViewModel::class, 6 to FeedViewModel::class, 10 to FeedViewModel::class,
            5 to UiViewModel::class, 9 to UiViewModel::class, 11 to DownloadViewModel::class, 12 to DownloadViewModel::class,
            16 to PlayerViewModel::class, 27 to ExtensionsViewModel::class,
        )
        // Only feed view models land in the fragment's store, and every other type here is
        // expected in the activity's. For example, branch 1 gives a FeedViewModel held by the
        // fragment, and branch 5 gives a UiViewModel held by the activity.
        for ((id, type) in any) Fragment().resolves(type, type != FeedViewModel::class) {
            ScreenViewModelLookup(this, FragmentOwnerProducer(id, this), id)()
        }
    }

    @Test
    fun parameterizedViewModelLookupsPassTheirParameters() {
        // Waits for the loader's first non-null list and takes its first extension, whichever that
        // is.
        val extension = runBlocking { GlobalContext.get().get<ExtensionLoader>().extensions.filterNotNull().first() }.first()
        val track = Track("t1", "A track")
        // The item is encoded as an EchoMediaItem, not as a Track, so the screens decode it as
        // that type.
        val arguments = bundleOf("extensionId" to extension.metadata.id, "item" to Json.encodeToString<EchoMediaItem>(track))
        val media = MediaFragment().apply { this.arguments = arguments }.added()
        val more = MediaMoreBottomSheet().apply { this.arguments = arguments }.added()
        // Both screens build a media view model from the same arguments, and each keeps its own in
        // its own store.
        for ((screen, vm) in listOf(media to media.viewModel, more to more.viewModel)) {
            screen.holds(vm, MediaViewModel::class, false)
            // The same extension instance and an equal track show that the arguments were decoded
            // and passed through.
            assertSame(extension, vm.extension)
            assertEquals(track, vm.item)
        }
        Fragment().resolves(ExtensionInfoViewModel::class, false) {
            // Branch 1 with no parameters still yields an extension info view model. It is held by
            // the fragment, with producer branch 3 naming the fragment itself as owner.
            ParameterizedViewModelLookup(this, FragmentOwnerProducer(3, this), { parametersOf() }, 1)()
        }
        ExtensionInfoFragment().resolves(ExtensionInfoViewModel::class, false) { viewModel }
        val login = LoginFragment().apply { this.arguments = bundleOf("extensionId" to QuarkExtension.metadata.id) }
        login.resolves(LoginViewModel::class, false) { viewModel }
        // Running the main looper lets the login screen add its child fragment, which the next
        // line expects to be its only one.
        shadowOf(getMainLooper()).idle()
        (login.childFragmentManager.fragments.single() as WebViewUtils.WithAppbar).run { holds(viewModel, ExtensionsViewModel::class, true) }
        // Each playlist sheet and the edit screen keep their view model in their own store.
        DeletePlaylistBottomSheet().resolves(DeletePlaylistViewModel::class, false) { viewModel }
        EditPlaylistBottomSheet().resolves(EditPlaylistViewModel::class, false) { viewModel }
        EditPlaylistFragment().resolves(EditPlaylistViewModel::class, false) { viewModel }
        SaveToPlaylistBottomSheet().resolves(SaveToPlaylistViewModel::class, false) { viewModel }
    }

    @Test
    fun appRepositoryLookups() {
        // The download screen keeps both its own view model and a feed view model in its own
        // store.
        DownloadFragment().resolves(DownloadViewModel::class, false) { viewModel }
        DownloadFragment().resolves(FeedViewModel::class, false) { feedViewModel }
        // Extension screens share the activity's extensions view model, and the list sheet also
        // reaches the activity's lyrics view model.
        ExtensionInfoFragment().resolves(ExtensionsViewModel::class, true) { extensionsViewModel }
        ExtensionInstallerBottomSheet().resolves(ExtensionsViewModel::class, true) { viewModel }
        WebViewUtils.Hidden().resolves(ExtensionsViewModel::class, true) { viewModel }
        ExtensionsAddBottomSheet().resolves(ExtensionsViewModel::class, true) { extensionsViewModel }
        ExtensionsAddBottomSheet().resolves(AddViewModel::class, false) { viewModel }
        ExtensionsAddListBottomSheet().resolves(ExtensionsViewModel::class, true) { viewModel }
        ExtensionsListBottomSheet().resolves(ExtensionsViewModel::class, true) { viewModel }
        ExtensionsListBottomSheet().resolves(LyricsViewModel::class, true) { lyricsViewModel }
        LoginUserListBottomSheet().resolves(LoginUserListViewModel::class, true) { viewModel }
        ManageExtensionsFragment().resolves(ExtensionsViewModel::class, true) { viewModel }
        // the branches that serve any fragment, through the fragment owner producer
        val any = mapOf(
            1 to UiViewModel::class, 2 to UiViewModel::class, 6 to LoginUserListViewModel::class, 7 to ExtensionsViewModel::class,
            8 to LoginUserListViewModel::class, 23 to PlayerViewModel::class, 15 to AddViewModel::class,
            18 to LoginViewModel::class, 19 to LoginViewModel::class, 20 to LoginViewModel::class, 24 to FeedViewModel::class,
            25 to FeedViewModel::class, 26 to FeedViewModel::class, 27 to FeedViewModel::class, 28 to FeedViewModel::class,
        )
        // Branches below 15, and 23, use the activity's store, and the rest use the fragment's. So
        // 7 gives an ExtensionsViewModel in the activity, 18 a LoginViewModel in the fragment, and
        // 23 a PlayerViewModel in the activity despite its number.
        for ((id, type) in any) Fragment().resolves(type, id < 15 || id == 23) {
            // The !! fails the test when a branch gives no view model.
            ViewModelLookups(id, this, FragmentOwnerProducer(id, this))()!!
        }
    }
}
