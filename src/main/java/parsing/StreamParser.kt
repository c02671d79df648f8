package parsing

typealias StreamParser = androidx.media3.extractor.Extractor
