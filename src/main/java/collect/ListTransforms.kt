package collect

typealias ListTransforms = com.google.common.collect.Lists
