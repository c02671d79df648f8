package textdefaults

import androidx.media3.extractor.text.SubtitleParser

object TextDefaults {
    @JvmField
    val FACTORY: SubtitleParser.Factory = SubtitleParser.Factory.UNSUPPORTED
}
