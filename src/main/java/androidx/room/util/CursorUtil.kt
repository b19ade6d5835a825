// App code that the shrinker placed under a room class's name: Koin's view-model lookup, as the screens call it.
package androidx.room.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel as koinResolveViewModel
import kotlin.reflect.KClass

object CursorUtil {
    /** The view model of [vmClass] in [viewModelStore], made by Koin's definition in [scope] when the store has none. */
    fun <T : ViewModel> resolveViewModel(
        vmClass: KClass<T>,
        viewModelStore: ViewModelStore,
        extras: CreationExtras,
        qualifier: Qualifier?,
        scope: Scope,
        parameters: ParametersDefinition?,
    ): T = koinResolveViewModel(
        vmClass = vmClass,
        viewModelStore = viewModelStore,
        extras = extras,
        qualifier = qualifier,
        scope = scope,
        parameters = parameters,
    )

    /** The same lookup, under the name that its callers with Koin's default key use. */
    fun <T : ViewModel> `resolveViewModel$default`(
        vmClass: KClass<T>,
        viewModelStore: ViewModelStore,
        extras: CreationExtras,
        qualifier: Qualifier?,
        scope: Scope,
        parameters: ParametersDefinition?,
    ): T = resolveViewModel(vmClass, viewModelStore, extras, qualifier, scope, parameters)
}
