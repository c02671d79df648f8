// Stand-in for the Firestore SDK's component registrar: the factory body of Firestore's component.
package com.google.firebase.firestore

import com.google.firebase.components.ComponentContainer
import io.flutter.plugins.firebase.firestore.r_2

object FirestoreRegistrar {
    /** The Firestore of the app that the container supplies. */
    @JvmStatic
    fun a(container: ComponentContainer): FirebaseFirestore =
        FirebaseFirestore.getInstance(container.get(r_2::class.java).appName)
}
