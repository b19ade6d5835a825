package dev.valvimex.echo.common.helpers

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes a coroutine with the outcome of an OkHttp call. */
class ContinuationCallback(private val continuation: CancellableContinuation<Response>) : Callback {
    override fun onResponse(call: Call, response: Response) = continuation.resume(response)

    override fun onFailure(call: Call, e: IOException) {
        if (!call.isCanceled()) continuation.resumeWithException(e)
    }

    companion object {
        /** Runs the call and suspends until its response arrives; the body is left unread. */
        suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
            enqueue(ContinuationCallback(continuation))
            continuation.invokeOnCancellation { cancel() }
        }
    }
}
