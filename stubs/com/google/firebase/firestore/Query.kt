// Stand-in for the Firestore SDK's query: a collection path, or a collection id for a group.
package com.google.firebase.firestore

class Query(val path: String, val isCollectionGroup: Boolean, val limit: Int?)
