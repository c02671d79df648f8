// Stand-in for the media player engine: its playlist, applied on ensureReady.
package player

class PlayerCore {
    class Item(val mediaId: String)

    class State(val items: List<Item>)

    var state = State(emptyList())
        private set

    private var pendingItems: List<Item>? = null

    /** Sets the playlist; it is applied by the next ensureReady. */
    fun setItems(items: List<Item>) {
        pendingItems = items
    }

    fun ensureReady() {
        pendingItems?.let { state = State(it) }
        pendingItems = null
    }
}
