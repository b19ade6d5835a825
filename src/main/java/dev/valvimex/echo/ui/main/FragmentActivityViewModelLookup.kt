package dev.valvimex.echo.ui.main

import androidx.fragment.app.Fragment
import androidx.room.util.CursorUtil
import coil3.util.DrawableUtils
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.extensions.login.LoginUserListViewModel

/** Looks up, for [fragment], a view model kept in its activity: the login user list's for [classId] 0, else the extensions'. */
class FragmentActivityViewModelLookup(
   private val fragment: Fragment,
   private val ownerProducer: () -> Any?,
   private val classId: Int,
) : Function0<Any?> {
   public override fun invoke(): Any? = when (classId) {
      0 -> {
         // The owner is always the activity of the producer's fragment
         val activity = (ownerProducer as FragmentOwnerProducer)
            .fragment.requireActivity()
         CursorUtil.`resolveViewModel$default`(
            LoginUserListViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            null,
            DrawableUtils.getKoinScope(fragment),
            null,
         )
      }
      else -> {
         val activity = (ownerProducer as FragmentOwnerProducer)
            .fragment.requireActivity()
         CursorUtil.`resolveViewModel$default`(
            ExtensionsViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            null,
            DrawableUtils.getKoinScope(fragment),
            null,
         )
      }
   }
}
