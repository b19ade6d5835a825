/*
 * Holds an extension's identity, how it was imported, its type and the details shown to users;
 * repoUrl and icon are optional.
 */
package dev.valvimex.echo.common.models

data class Metadata(
    val className: String,
    val path: String,
    val importType: ImportType,
    val type: ExtensionType,
    val id: String,
    val name: String,
    val version: String,
    val description: String,
    val author: String,
    val repoUrl: String? = null,
    val icon: ImageHolder? = null,
)

enum class ImportType { BuiltIn }

enum class ExtensionType { MUSIC }
