// Stand-ins for Firestore's persistent (PrimaryProvider) and memory (FallbackProvider) component
// providers, each holding the settings it was made from.
package providers

import com.google.firebase.firestore.K_2

class PrimaryProvider(@JvmField val settings: K_2)

class FallbackProvider(@JvmField val settings: K_2)
