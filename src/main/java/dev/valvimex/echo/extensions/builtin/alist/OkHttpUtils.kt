package dev.valvimex.echo.extensions.builtin.alist

import dev.valvimex.echo.common.helpers.ContinuationCallback.Companion.await
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/** Runs a GET for [url]; the response is returned whatever its status. */
suspend fun OkHttpClient.get(url: HttpUrl): Response =
    newCall(Request.Builder().url(url).build()).await()

/** Runs a POST of [body] to [url]; the response is returned whatever its status. */
suspend fun OkHttpClient.post(url: HttpUrl, body: RequestBody): Response =
    newCall(Request.Builder().url(url).post(body).build()).await()
