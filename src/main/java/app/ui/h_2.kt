package app.ui

import android.window.OnBackInvokedDispatcher

/** Reads the platform back dispatcher of an activity. */
class h_2 {
    fun a(activity: o_2): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher

    companion object {
        @JvmField
        val a = h_2()
    }
}
