// Stand-ins for the Firestore SDK's settings: K_2 with its cache settings e and persistence flag c,
// and Z_2, persistent cache settings.
package com.google.firebase.firestore

class K_2(@JvmField val e: Any?, @JvmField val c: Boolean)

class Z_2
