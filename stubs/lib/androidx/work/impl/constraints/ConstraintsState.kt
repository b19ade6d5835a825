// Stand-in for WorkManager's constraints state (WorkManager is not a dependency).
package androidx.work.impl.constraints

sealed class ConstraintsState {
    data object ConstraintsMet : ConstraintsState()
    data class ConstraintsNotMet(val reason: Int) : ConstraintsState()
}
