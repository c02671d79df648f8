// Stand-in for the Flutter engine's messenger: one handler registered on one channel of an m_2.
package r0

class n_2(@JvmField val channel: String, @JvmField val handler: Any)
