package parsing

/** Gives the media parsers to try on a stream. */
interface ParsersFactory {
    fun createParsers(): Array<StreamParser>
}
