/*
 * Immutable bundle of a user's identity, access token and server URL.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

data class UserCredentials(
    val userId: String,
    val userName: String,
    val accessToken: String,
    val serverUrl: String
) {
    companion object {
        /**
         * Shared all-empty instance; data-class equals matches any credentials whose four fields
         * are all empty.
         */
        val EMPTY = UserCredentials("", "", "", "")
    }
}
