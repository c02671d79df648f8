// Stand-in for the Storage SDK's task snapshot.
package com.google.firebase.storage

class v_2(val bytesTransferred: Long, val totalByteCount: Long)
