/*
 * Groups a user id, user name and cookie string into one immutable value; EMPTY is one shared
 * instance with all three blank.
 */
package dev.valvimex.echo.extensions.builtin.uc

data class UserCredentials(
    val userId: String,
    val userName: String,
    val cookies: String
) {
    companion object {
        val EMPTY = UserCredentials("", "", "")
    }
}
