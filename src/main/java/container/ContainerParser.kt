package container

typealias ContainerParser = androidx.media3.extractor.mp4.Mp4Extractor
