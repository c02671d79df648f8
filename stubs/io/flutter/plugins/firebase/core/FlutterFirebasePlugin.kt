// Stand-in for the FlutterFire core plugin: the shared pool that the plugins' work runs on.
package io.flutter.plugins.firebase.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FlutterFirebasePlugin {
    @JvmField
    val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool { task ->
        Thread(task, "firebase-plugin").apply { isDaemon = true }
    }
}
