// Stand-in for WorkManager's constraint tracking worker (WorkManager is not a dependency): its log tag.
package androidx.work.impl.workers

val TAG = "WM-ConstraintTrkngWrkr"
