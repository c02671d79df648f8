// Stand-in for the Firestore SDK's document snapshot: data is null when the document does not exist.
package com.google.firebase.firestore

data class DocumentSnapshot(val path: String, val data: Map<String, Any?>?)
