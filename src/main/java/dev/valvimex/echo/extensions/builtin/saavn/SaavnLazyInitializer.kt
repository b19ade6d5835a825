/*
 * A lazy initializer that builds one of SaavnExtension's parts, picked by classId.
 */
package dev.valvimex.echo.extensions.builtin.saavn

class SaavnLazyInitializer(private val extension: SaavnExtension, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Id 0 gives the queries, and every other id gives the converter.
        return when (classId) {
            0 -> SaavnExtension.createQueries(extension)
            else -> SaavnExtension.createConverter(extension)
        }
    }
}
