// App code that the shrinker placed under a coil class's name: the Koin scope of an activity or a fragment.
package coil3.util

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.scope.Scope

object DrawableUtils {
    fun getKoinScope(component: ComponentCallbacks): Scope = component.getKoinScope()
}
