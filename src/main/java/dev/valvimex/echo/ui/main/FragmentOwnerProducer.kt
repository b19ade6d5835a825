/*
 * Maps a number to the owner a view-model lookup should use. The fragment itself is returned for
 * 3, 7 to 10, 12 to 18, 20 and 22. Its activity is returned for every other number, including
 * negatives and numbers above 26, which fall to the else branch.
 */
package dev.valvimex.echo.ui.main

import androidx.fragment.app.Fragment

/** Owner producer of the view-model lookups: the fragment itself, or its activity, as [classId] picks. */
class FragmentOwnerProducer(
   private val classId: Int,
   val fragment: Fragment,
) : Function0<Any?> {
   /**
    * The activity branches throw IllegalStateException when the fragment is not attached, so a
    * call must come while it is; the fragment branches need no attachment.
    */
   public override fun invoke(): Any? = when (classId) {
      0 -> fragment.requireActivity()
      1 -> fragment.requireActivity()
      2 -> fragment.requireActivity()
      3 -> fragment
      4 -> fragment.requireActivity()
      5 -> fragment.requireActivity()
      6 -> fragment.requireActivity()
      7 -> fragment
      8 -> fragment
      9 -> fragment
      10 -> fragment
      11 -> fragment.requireActivity()
      12 -> fragment
      13 -> fragment
      14 -> fragment
      15 -> fragment
      16 -> fragment
      17 -> fragment
      18 -> fragment
      19 -> fragment.requireActivity()
      20 -> fragment
      21 -> fragment.requireActivity()
      22 -> fragment
      23 -> fragment.requireActivity()
      24 -> fragment.requireActivity()
      25 -> fragment.requireActivity()
      26 -> fragment.requireActivity()
      else -> fragment.requireActivity()
   }
}
