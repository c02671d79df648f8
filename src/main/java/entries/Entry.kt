package entries

typealias Entry = Map.Entry<*, *>
