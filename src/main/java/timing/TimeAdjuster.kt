package timing

typealias TimeAdjuster = androidx.media3.common.util.TimestampAdjuster
