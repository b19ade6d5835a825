package dev.valvimex.echo

import android.app.Application
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Starts Koin with the app's module; its eager singles, the extension loader among them, start with it. The analytics
 * SDK starts too: its work events go to CoreProtocol.
 */
class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Koin's context belongs to the process: an Application made again in the same process replaces it
        stopKoin()
        startKoin {
            androidContext(this@MainApplication)
            modules(appModule)
        }
        UMConfigure.init(this)
    }
}
