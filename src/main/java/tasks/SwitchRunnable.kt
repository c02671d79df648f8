/*
 * Casts target to DrawListenerRunnable whatever kind holds, then starts its draw observation on
 * its own activity's decor view.
 */
package tasks

import app.ui.DrawListenerRunnable

/**
 * Runs one deferred step on [target], chosen by [kind]. Kind 5, the only one posted here,
 * registers a DrawListenerRunnable on its activity's decor view.
 */
class SwitchRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val listener = target as DrawListenerRunnable
        listener.observeDraw(listener.activity.window.decorView)
    }
}
