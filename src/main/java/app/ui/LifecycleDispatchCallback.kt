package app.ui

import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.MainActivity

class LifecycleDispatchCallback(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (kind) {
            0 -> {
                val backDispatcher = target as OnBackPressedDispatcher
                val activity = argument as MainActivity
                // Acts only on ON_CREATE. The back dispatcher keeps the platform dispatcher and
                // registers its callback there while it has enabled callbacks.
                if (event == Lifecycle.Event.ON_CREATE) {
                    // Hand the activity's platform back dispatcher over once it is created
                    val invoker: OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
                    backDispatcher.setOnBackInvokedDispatcher(invoker)
                }
            }
            else -> {
                val host = target as r0.m_2
                val entry = argument as r0.n_2
                // The entry is handed to host.b only on ON_DESTROY. Other events are ignored.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.b(entry)
                }
            }
        }
    }
}
