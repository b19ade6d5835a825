// Stand-in for WorkManager's work spec (WorkManager is not a dependency): a work's id and its worker.
package androidx.work.impl.model

data class WorkSpec(val id: String, val workerClassName: String) {
    override fun toString() = "{WorkSpec: $id}"
}
