/*
 * Sets up Hawk storage and then starts Koin with moduleKoin when the process starts. Hawk comes
 * first so that objects Koin builds can already read and write through it.
 */
package com.home.memori

import android.app.Application
import com.home.memori.data.di.moduleKoin
import com.orhanobut.hawk.Hawk
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // ClickId reads and writes through Hawk
        Hawk.init(this).build()
        startKoin {
            androidContext(this@App)
            modules(moduleKoin)
        }
    }
}
