package dev.valvimex.echo.extensions.builtin.uc

/**
 * The download reply together with the cookies its Set-Cookie headers carried.
 */
data class DownloadResponseWithCookies(
    val status: Int,
    val code: Int,
    val message: String? = null,
    val data: List<DownloadData>? = null,
    val cookies: String? = null,
)
