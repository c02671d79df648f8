package q2

/** The activity's started state: f is true between ON_START and ON_STOP. */
class d_2 {
    @JvmField
    var f = false
}
