// Stand-in for Firestore's function type.
package mapping

interface Mapper {
    fun apply(input: Any?): Any?
}
