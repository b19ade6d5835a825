/*
 * Delegates to saveCoverBitmap with the audio file and the context's track; the result may be
 * null.
 */
package dev.valvimex.echo.extensions.builtin.download.tasks

import dev.valvimex.echo.common.models.DownloadContext
import java.io.File

internal suspend fun Tag.saveFinalCover(audioFile: File, context: DownloadContext): File? = saveCoverBitmap(audioFile, context.track)
