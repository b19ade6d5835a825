// Stand-in for the AppUpdate library's download status (the library is not a dependency).
package com.azhon.appupdate.base.bean

import java.io.File

sealed class DownloadStatus {
    data object Start : DownloadStatus()
    data class Downloading(val max: Int, val progress: Int) : DownloadStatus()
    data class Done(val apk: File) : DownloadStatus()
    data object Cancel : DownloadStatus()
    data class Error(val e: Throwable) : DownloadStatus()
}
