// Stand-in for the Storage SDK's task-event raiser: raises one event to one listener.
package com.google.firebase.storage

interface C_2 {
    fun a(target: Any?, event: Any?)
}
