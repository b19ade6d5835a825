/*
 * Plain holder of user id, name and cookies; EMPTY blanks all three.
 */
package dev.valvimex.echo.extensions.builtin.quark

data class UserCredentials(
    val userId: String,
    val userName: String,
    val cookies: String,
) {
    companion object {
        val EMPTY = UserCredentials("","","")
    }
}
