package extract

import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.extractor.ts.TsPayloadReader

typealias BasicParser = androidx.media3.extractor.ts.Ac3Extractor
typealias PlainParser = androidx.media3.extractor.ts.Ac4Extractor
typealias FlaggedParser = androidx.media3.extractor.ts.AdtsExtractor
typealias SimpleParser = androidx.media3.extractor.ts.PsExtractor
typealias ParserOptions = androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory

/** A TS parser with the default timestamp search range, which media3 wants as a sixth argument. */
fun ConfiguredParser(
    mode: Int,
    flags: Int,
    subtitleParserFactory: SubtitleParser.Factory,
    timestampAdjuster: TimestampAdjuster,
    payloadReaderFactory: TsPayloadReader.Factory,
): TsExtractor = TsExtractor(
    mode, flags, subtitleParserFactory, timestampAdjuster, payloadReaderFactory,
    TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES,
)
