/*
 * Holds a signed-in user's id, name, access token and server URL, with EMPTY as a blank value.
 */
package dev.valvimex.echo.extensions.builtin.alist

data class UserCredentials(
    val userId: String,
    val userName: String,
    val accessToken: String,
    val serverUrl: String
) {
    companion object {
        val EMPTY = UserCredentials("", "", "", "")
    }
}
