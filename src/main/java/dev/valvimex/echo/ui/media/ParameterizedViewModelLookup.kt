/*
 * Resolves a Koin view model by a numeric class id. Each branch names the view model class and the
 * store owner, which is taken from the owner producer the caller passed. The creation extras and
 * the Koin scope always come from the target fragment. The producer is never invoked: its owner
 * field is read directly after a cast, so the producer type and the owner type must match the
 * branch, or a ClassCastException follows. The given parameters go to the view model's Koin
 * definition.
 */
package dev.valvimex.echo.ui.media

import androidx.fragment.app.Fragment

import dev.valvimex.echo.ui.extensions.ExtensionInfoFragmentOwnerProducer
import dev.valvimex.echo.ui.extensions.ExtensionInfoViewModel
import dev.valvimex.echo.ui.extensions.login.LoginFragment
import dev.valvimex.echo.ui.extensions.login.LoginViewModel
import dev.valvimex.echo.ui.main.FragmentOwnerProducer
import dev.valvimex.echo.ui.media.more.MediaMoreBottomSheetOwnerProducer
import dev.valvimex.echo.ui.playlist.delete.DeletePlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.delete.DeletePlaylistViewModel
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistFragment
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistViewModel
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistBottomSheet
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistViewModel
import dev.valvimex.echo.widget.ParameterizedOwnerProducer

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.viewmodel.resolveViewModel

/**
 * Resolves the Koin view model selected by [classId], using the view model store
 * of the owner held by [ownerProducer].
 */
@OptIn(KoinInternalApi::class)
class ParameterizedViewModelLookup(
    val target: Fragment,
    val ownerProducer: () -> Any?,
    val parameters: ParametersDefinition,
    val classId: Int
) : Function0<Any> {
    /**
     * Ids and their view models: 0 is MediaViewModel in a MediaFragment, and 1 and 2 are
     * ExtensionInfoViewModel. 3 is LoginViewModel, and 4 is MediaViewModel in a
     * MediaMoreBottomSheet's store. 5 is DeletePlaylistViewModel, and 6 and 7 are
     * EditPlaylistViewModel in a bottom sheet or a fragment. Every other id, negative ones
     * included, gives SaveToPlaylistViewModel.
     */
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                // MediaFragment passes mediaParameters, so its store holds a MediaViewModel built
                // from the extension and the item in its arguments. A view model already in that
                // store is reused instead of being built again.
                val producer = ownerProducer as ParameterizedOwnerProducer
                return resolveViewModel(
                    vmClass = MediaViewModel::class,
                    viewModelStore = (producer.owner as MediaFragment).viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            1 -> {
                // Ids 1 and 2 give the same class from different owners: the fragment of a
                // FragmentOwnerProducer here, and the owner of an
                // ExtensionInfoFragmentOwnerProducer below.
                val producer = ownerProducer as FragmentOwnerProducer
                return resolveViewModel(
                    vmClass = ExtensionInfoViewModel::class,
                    viewModelStore = producer.fragment.viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            2 -> {
                val producer = ownerProducer as ExtensionInfoFragmentOwnerProducer
                return resolveViewModel(
                    vmClass = ExtensionInfoViewModel::class,
                    viewModelStore = producer.owner.viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            3 -> {
                val producer = ownerProducer as ParameterizedOwnerProducer
                return resolveViewModel(
                    vmClass = LoginViewModel::class,
                    viewModelStore = (producer.owner as LoginFragment).viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            4 -> {
                // MediaMoreBottomSheet passes itself as owner, so the sheet gets its own
                // MediaViewModel in its own store. It is separate from the one the MediaFragment
                // holds under id 0.
                val producer = ownerProducer as MediaMoreBottomSheetOwnerProducer
                return resolveViewModel(
                    vmClass = MediaViewModel::class,
                    viewModelStore = producer.owner.viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            5 -> {
                val producer = ownerProducer as ParameterizedOwnerProducer
                // The owner must be a DeletePlaylistBottomSheet, whose store then keeps the view
                // model.
                return resolveViewModel(
                    vmClass = DeletePlaylistViewModel::class,
                    viewModelStore = (producer.owner as DeletePlaylistBottomSheet).viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            6 -> {
                // Ids 6 and 7 differ only in the owner cast: a bottom sheet here, a fragment under
                // id 7.
                val producer = ownerProducer as ParameterizedOwnerProducer
                return resolveViewModel(
                    vmClass = EditPlaylistViewModel::class,
                    viewModelStore = (producer.owner as EditPlaylistBottomSheet).viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            7 -> {
                val producer = ownerProducer as ParameterizedOwnerProducer
                return resolveViewModel(
                    vmClass = EditPlaylistViewModel::class,
                    viewModelStore = (producer.owner as EditPlaylistFragment).viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
            else -> {
                // Reached for any id above 7 or below 0, and the owner must then be a
                // SaveToPlaylistBottomSheet.
                val producer = ownerProducer as ParameterizedOwnerProducer
                return resolveViewModel(
                    vmClass = SaveToPlaylistViewModel::class,
                    viewModelStore = (producer.owner as SaveToPlaylistBottomSheet).viewModelStore,
                    extras = target.defaultViewModelCreationExtras,
                    qualifier = null,
                    scope = target.getKoinScope(),
                    parameters = parameters,
                )
            }
        }
    }
}
