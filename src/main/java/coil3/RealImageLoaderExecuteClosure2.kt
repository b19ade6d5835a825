// App code that the shrinker placed under a coil class's name: the suspend bodies that AppRepository launches.
package coil3

import dev.valvimex.echo.extensions.repo.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/** A merged suspend body; [classId] names it. Body 23, the only one the app holds, runs for every id. */
class RealImageLoaderExecuteClosure2(
    private val producerScope: ProducerScope<*>,
    private val repository: AppRepository,
    val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    /** Body 23: sends the extensions that the loader holds, once it has them, and closes the flow. */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val producer = producerScope as ProducerScope<Any?>
        producer.send(repository.extensionLoader.extensions.filterNotNull().first())
        producer.close()
    }
}
