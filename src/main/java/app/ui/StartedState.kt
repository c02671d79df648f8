/*
 * Holds the one started flag that a kind-2 LifecycleCallback writes on ON_START and ON_STOP.
 */
package app.ui

/** The activity's started state: isStarted is true between ON_START and ON_STOP. */
class StartedState {
    @JvmField
    var isStarted = false
}
