// Stand-in for the Firestore SDK's error, with its code ("not-found", "unavailable").
package com.google.firebase.firestore

/**
 * The real exception's code is a Code enum such as NOT_FOUND; here it is a plain lowercase string.
 */
class FirebaseFirestoreException(val code: String, message: String) : Exception(message)
