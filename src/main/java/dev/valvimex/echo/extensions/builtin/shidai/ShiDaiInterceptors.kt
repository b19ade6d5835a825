package dev.valvimex.echo.extensions.builtin.shidai

import okhttp3.Interceptor
import okhttp3.Response

/** The interceptor of ShiDaiApi's page client: requests go out as they are built. */
class ShiDaiPageInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

/** The interceptor of ShiDaiApi's play client: getStream sets every header itself. */
class ShiDaiPlayInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
