package dev.valvimex.echo.extensions.builtin.saavn

/**
 * classId 0 selects the first lazy value; every other id selects the second.
 */
class SaavnExtensionLambda1(private val extension: SaavnExtension, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (classId) {
            0 -> SaavnExtension.createFirstLazyValue(extension)
            else -> SaavnExtension.createSecondLazyValue(extension)
        }
    }
}
