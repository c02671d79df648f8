/*
 * Runs one of two actions chosen by kind. Kind 0 invalidates the activity's menu. Any other kind
 * calls MainActivity.superOnBackPressed and ignores only two exceptions, identified by their exact
 * message text.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import app.MainActivity

class FragmentInvalidator(@JvmField val fragment: FragmentActivity, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> fragment.invalidateMenu()
            else -> try {
                MainActivity.superOnBackPressed(fragment)
            } catch (e: IllegalStateException) {
                // Any other IllegalStateException or NullPointerException, even one whose message
                // differs only slightly, is rethrown.
                if (e.message != "Can not perform this action after onSaveInstanceState") throw e
            } catch (e: NullPointerException) {
                if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") throw e
            }
        }
    }
}
