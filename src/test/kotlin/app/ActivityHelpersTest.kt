/*
 * Checks the lifecycle helpers on a launched MainActivity under Robolectric: the fully-drawn
 * report, the menu rebuild, back handling, the started flag, view-model clearing, and the teardown
 * of the channels at destroy. Robolectric runs everything on the main looper. Tests therefore idle
 * it to let posted work run, and they dispatch draws by hand to stand in for frames.
 */
package app

import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.ui.DrawListenerRunnable
import app.ui.FragmentInvalidator
import app.ui.LifecycleCallback
import app.ui.StartedState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityHelpersTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own launched activity.
     */
    private val controller = launchMainActivity()
    private val activity = controller.get()

    /**
     * Idling first lets posted work, such as the draw listener's registration, run before the draw
     * that counts as the frame.
     */
    private fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.window.decorView.viewTreeObserver.dispatchOnDraw()
    }

    @Test
    fun firstFrameReportsFullyDrawn() {
        // Launching alone must not report; the report needs a drawn frame.
        assertFalse(activity.fullyDrawnReporter.isFullyDrawnReported)
        frame()
        assertTrue(activity.fullyDrawnReporter.isFullyDrawnReported)
    }

    @Test
    fun backPressFinishesAndMenuIsRebuilt() {
        var menus = 0
        activity.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menus++
            }

            override fun onMenuItemSelected(menuItem: MenuItem) = false
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Running the invalidator by hand and idling again must reach the provider, leaving two
        // menu creations in all.
        FragmentInvalidator(activity, 0).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, menus)
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startedFlagAndViewModelsFollowTheLifecycle() {
        val probe = ViewModelProvider(activity)[ClearedProbe::class.java]
        assertTrue(activity.started.isStarted)
        // Called directly, kind 1 leaves the view models on ON_STOP and clears them on ON_DESTROY,
        // because the activity is not changing configurations.
        LifecycleCallback(activity, 1).onStateChanged(activity, Lifecycle.Event.ON_STOP)
        assertFalse(probe.cleared)
        LifecycleCallback(activity, 1).onStateChanged(activity, Lifecycle.Event.ON_DESTROY)
        assertTrue(probe.cleared)
        // The real lifecycle, not a direct call, is what clears the started flag.
        controller.pause().stop()
        assertFalse(activity.started.isStarted)
    }

    @Test
    fun backDispatcherIsHandedOverAndRegistrationsDroppedAtDestroy() {
        activity.backDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        })
        // The platform dispatcher refuses it, as this app does not opt in to predictive back.
        assertTrue(ShadowLog.getLogsForTag("WindowOnBackDispatcher").any { it.msg.startsWith("OnBackInvokedCallback is not enabled") })
        // After destroy, both channels answer null, the same as an unknown method.
        controller.pause().stop().destroy()
        assertNull(activity.host.invokeAdBlock("shouldBlock", "https://www.popads.net/ads.js"))
        assertNull(activity.host.sendFirestore("terminate", io.flutter.plugins.firebase.firestore.r_2("destroyed")))
    }

    @Test
    fun backPressSwallowsOnlyTheTwoKnownMessages() {
        var failure: RuntimeException? = null
        // The throwing callback sits on the activity's own dispatcher, so every press lands in it.
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                throw failure!!
            }
        })
        val swallowed = listOf(
            IllegalStateException("Can not perform this action after onSaveInstanceState"),
            NullPointerException("Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"),
        )
        // Each known exception is swallowed, so onBackPressed returns normally.
        for (known in swallowed) {
            failure = known
            @Suppress("DEPRECATION")
            activity.onBackPressed()
        }
        // A different message, no message at all, or a known message on another type must all
        // reach the caller as the same object.
        for (other in listOf(IllegalStateException("FragmentManager is already executing transactions"), NullPointerException(), IllegalArgumentException(swallowed[0].message))) {
            failure = other
            @Suppress("DEPRECATION")
            assertSame(other, assertThrows(RuntimeException::class.java) { activity.onBackPressed() })
        }
        // The callback consumed every press, so the activity never finished.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deadlineStopsListeningWithoutReport() {
        // Created only: the window is not up, so MainActivity's own listener is not drawing yet.
        val created = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val decorView = created.window.decorView
        val listener = DrawListenerRunnable(created)
        listener.observeDraw(decorView)
        // A draw within the deadline leaves the listener still waiting.
        decorView.viewTreeObserver.dispatchOnDraw()
        assertTrue(listener.drawPending)
        // Moving the clock 11 seconds ahead puts the next draw past the listener's deadline, so it
        // stops listening without reporting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
        decorView.viewTreeObserver.dispatchOnDraw()
        assertFalse(listener.drawPending)
        assertFalse(created.fullyDrawnReporter.isFullyDrawnReported)
    }

    @Test
    fun startedFlagIgnoresOtherEvents() {
        // ON_START and ON_STOP are left out; the flag must keep its start value, true or false,
        // through every other event.
        for (event in listOf(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY)) {
            for (flag in listOf(true, false)) {
                val holder = StartedState().apply { isStarted = flag }
                LifecycleCallback(holder, 2).onStateChanged(activity, event)
                assertEquals("$event", flag, holder.isStarted)
            }
        }
    }
}
