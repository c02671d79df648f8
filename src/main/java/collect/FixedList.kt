package collect

typealias FixedList<E> = com.google.common.collect.ImmutableList<E>
