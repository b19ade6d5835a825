/*
 * Maps a class id to one object from the activity's Koin scope, behind a no-argument function
 * whose result the caller must cast. Four ids go through CursorUtil.resolveViewModel with the
 * activity's view-model store and default creation extras; id 3 and the fallback read the scope
 * directly.
 */
package dev.valvimex.echo.ui.common

import androidx.appcompat.app.AppCompatActivity
import androidx.room.util.CursorUtil
import coil3.util.DrawableUtils
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel

/** Looks up from Koin, for [activity], the view model (kept in the activity) or the single that [classId] picks. */
class ActivityKoinLookup(
    private val activity: AppCompatActivity, private val classId: Int
) : Function0<Any> {

    /**
     * No id is refused: any value but 0 to 4, negative ones included, yields the ExtensionLoader.
     */
    override fun invoke(): Any = when (classId) {
        0    -> CursorUtil.resolveViewModel(
            ExtensionsViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            null,
            DrawableUtils.getKoinScope(activity),
            null
        )

        1    -> CursorUtil.resolveViewModel(
            LoginUserListViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            null,
            DrawableUtils.getKoinScope(activity),
            null
        )

        // The same call as id 0, so ids 0 and 2 give the same class.
        2    -> CursorUtil.resolveViewModel(
            ExtensionsViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            null,
            DrawableUtils.getKoinScope(activity),
            null
        )

        // Fetched from the scope itself, with no view-model store.
        3    -> DrawableUtils.getKoinScope(activity).get<SnackBarHandler>(SnackBarHandler::class, null, null)

        4    -> CursorUtil.resolveViewModel(
            UiViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            null,
            DrawableUtils.getKoinScope(activity),
            null
        )

        else -> DrawableUtils.getKoinScope(activity).get<ExtensionLoader>(ExtensionLoader::class, null, null)
    }

}
