/*
 * Serves as the activity's report-fully-drawn executor. execute stores a task, and the next
 * decor-view draw runs it in onDraw. Calling observeDraw first sets drawPending; without it,
 * execute posts SwitchRunnable(this, 5) for the next animation frame instead. The listener is
 * removed in run, which is posted, because a draw listener cannot be removed while draws are being
 * dispatched.
 */
package app.ui

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import tasks.SwitchRunnable

/**
 * Runs a pending task on the next draw of the activity's decor view and stops
 * listening for draws once the activity reports being fully drawn or the deadline passes.
 */
class DrawListenerRunnable(@JvmField val activity: FragmentActivity) : ReportFullyDrawnExecutor,
    ViewTreeObserver.OnDrawListener, Runnable {
    /**
     * The deadline is ten seconds of uptime after construction, and onDraw only checks it when no
     * task is waiting.
     */
    @JvmField
    val deadlineMillis: Long = SystemClock.uptimeMillis() + 10000

    @JvmField
    var pendingRunnable : Runnable? = null

    @JvmField
    var drawPending : Boolean = false

    fun observeDraw(view: View) {
        if (!this.drawPending) {
            this.drawPending = true
            view.getViewTreeObserver().addOnDrawListener(this)
        }
    }

    override fun execute(runnable: Runnable) {
        this.pendingRunnable = runnable
        val decorView = this.activity.getWindow().getDecorView()
        if (this.drawPending) {
            // invalidate may only be called on the main thread, so other threads use
            // postInvalidate.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            decorView.postOnAnimation(SwitchRunnable(this, 5))
        }
    }

    override fun onDraw() {
        val runnable = this.pendingRunnable
        if (runnable != null) {
            runnable.run()
            this.pendingRunnable = null
            // isFullyDrawnReported reads the flag under the reporter's own lock.
            if (this.activity.fullyDrawnReporter.isFullyDrawnReported) {
                this.drawPending = false
                // The listener stays attached until a run task finds full drawing reported or the
                // deadline passes.
                this.activity.getWindow().getDecorView().post(this)
            }
        } else if (SystemClock.uptimeMillis() > this.deadlineMillis) {
            this.drawPending = false
            this.activity.getWindow().getDecorView().post(this)
        }
    }

    override fun run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this)
    }
}
