// Stand-in for the AppUpdate library's download service (the library is not a dependency): it keeps the state of
// the download and hands the finished file to [install], where the library shows notifications and starts the
// installer.
package com.azhon.appupdate.service

import java.io.File

class DownloadService(private val install: (File) -> Unit) {
    var downloading = false
        private set
    var max = 0
        private set
    var progress = 0
        private set
    var error: Throwable? = null
        private set

    fun start() {
        downloading = true
        progress = 0
        error = null
    }

    fun downloading(max: Int, progress: Int) {
        this.max = max
        this.progress = progress
    }

    fun done(apk: File) {
        downloading = false
        install(apk)
    }

    fun cancel() {
        downloading = false
    }

    fun error(e: Throwable) {
        downloading = false
        error = e
    }
}
