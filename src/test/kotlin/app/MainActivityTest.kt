/*
 * Checks that the manifest's launcher intent resolves to MainActivity and that launching it
 * reaches RESUMED.
 */
package app

import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherIntentStartsMainActivityUpToResumed() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // resolveActivity gives null when nothing handles the intent, and !! then fails the test.
        assertEquals(MainActivity::class.java.name, context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        assertEquals(Lifecycle.State.RESUMED, launchMainActivity().get().lifecycle.currentState)
    }
}
