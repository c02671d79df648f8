/*
 * Lifecycle observer whose behaviour is chosen by kind. Kind 0 cancels pending input events on the
 * activity's decor view at ON_STOP, and kind 1 delegates to MainActivity.clearViewModelsOnDestroy.
 * Any other kind keeps a StartedState's flag in step with start and stop.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.MainActivity

class LifecycleCallback(@JvmField val target: Any, @JvmField val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // target is cast by kind, so a target of the wrong type for its kind throws
                // ClassCastException on the first event.
                val activity = target as FragmentActivity
                if (event == Lifecycle.Event.ON_STOP) {
                    activity.window?.peekDecorView()?.cancelPendingInputEvents()
                }
            }
            1 -> MainActivity.clearViewModelsOnDestroy(target as FragmentActivity, source, event)
            else -> {
                val stateHolder = target as StartedState
                if (event == Lifecycle.Event.ON_START) {
                    // isStarted is true from ON_START until ON_STOP. Other events leave it unchanged.
                    stateHolder.isStarted = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    stateHolder.isStarted = false
                }
            }
        }
    }
}
