// Stand-in for coil's request manager of a view (coil is not a dependency): the request that loads into the view
// now, which DiskLruCache$launchCleanup$1 case 3 (src/main/java) disposes of.
package coil3.request

import kotlinx.coroutines.Job

/** A request loading into a view: disposing of it stops its job. */
class ViewTargetRequestDelegate(val job: Job) {
    fun dispose() = job.cancel()
}

class ViewTargetRequestManager {
    var currentRequest: ViewTargetRequestDelegate? = null
}
