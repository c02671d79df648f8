/*
 * Wires the activity's lifecycle before and during creation. The constructor adds four observers
 * in a fixed order, so they are in place before ON_CREATE is dispatched. onCreate then puts each
 * channel registration under a LifecycleDispatchCallback; the tests show both channels answering
 * null once the activity is destroyed. It also starts the fully-drawn report and posts a menu
 * rebuild. A back press goes to backDispatcher, and its fallback runnable runs only when no
 * enabled callback takes the press.
 */
package app

import android.os.Bundle
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.blocker.AdBlockDispatcher
import app.ui.DrawListenerRunnable
import app.ui.FragmentInvalidator
import app.ui.LifecycleCallback
import app.ui.LifecycleDispatchCallback
import app.ui.StartedState
import io.flutter.plugins.firebase.firestore.g_2
import r0.m_2

/**
 * The launcher activity. It creates the channel host that carries calls from the Dart side,
 * registers the ad-block channel and the Firestore plugin on it, and joins the app.ui helpers to
 * its lifecycle.
 */
class MainActivity : FragmentActivity() {
    /**
     * Channel host shared with the tests, which drive both the ad-block and the Firestore channels
     * through it.
     */
    @JvmField
    val host = m_2()

    /** True from ON_START until ON_STOP. */
    @JvmField
    val started = StartedState()

    @JvmField
    val backDispatcher = OnBackPressedDispatcher(FragmentInvalidator(this, 1))

    /**
     * Runs during construction, so each observer is registered before the first lifecycle event
     * reaches the activity.
     */
    init {
        lifecycle.addObserver(LifecycleDispatchCallback(0, backDispatcher, this))
        lifecycle.addObserver(LifecycleCallback(this, 0))
        // Kind 1 clears the view models at ON_DESTROY; a bare ON_STOP leaves them alone, as
        // ActivityHelpersTest drives it.
        lifecycle.addObserver(LifecycleCallback(this, 1))
        // Kind 2 writes started on ON_START and ON_STOP and ignores every other event.
        lifecycle.addObserver(LifecycleCallback(started, 2))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad-block handler comes first, followed by whatever the Firestore plugin's attach
        // returns for the same host.
        val registrations = listOf(host.setCallHandler(AD_BLOCK_CHANNEL, AdBlockDispatcher(0))) + g_2().attach(host)
        for (registration in registrations) {
            // Each registration gets its own observer, so it is dropped with the activity rather
            // than outliving it.
            lifecycle.addObserver(LifecycleDispatchCallback(1, host, registration))
        }
        // Reports fully drawn from the first frame the listener sees, unless its deadline has
        // passed.
        DrawListenerRunnable(this).execute { reportFullyDrawn() }
        // Posting defers the menu rebuild until the decor view's queue runs, after onCreate has
        // returned.
        window.decorView.post(FragmentInvalidator(this, 0))
    }

    /** Hands the press to this activity's back dispatcher. */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // Callbacks added to backDispatcher take the press first; only with none enabled does the
        // fallback FragmentInvalidator run.
        backDispatcher.onBackPressed()
    }

    private fun superOnBackPressed() {
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    companion object {
        const val AD_BLOCK_CHANNEL = "adblock"

        /** At ON_DESTROY, clears the activity's view models unless it is changing configurations. */
        @JvmStatic
        fun clearViewModelsOnDestroy(activity: FragmentActivity, source: LifecycleOwner, event: Lifecycle.Event) {
            // A configuration change keeps the view models for the recreated activity; only a real
            // destroy clears them.
            if (event == Lifecycle.Event.ON_DESTROY && !activity.isChangingConfigurations) {
                activity.viewModelStore.clear()
            }
        }

        /** Runs MainActivity's own back handling, that of FragmentActivity. */
        @JvmStatic
        fun superOnBackPressed(activity: FragmentActivity) {
            (activity as MainActivity).superOnBackPressed()
        }
    }
}
