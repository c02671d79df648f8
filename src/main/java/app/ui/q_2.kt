package app.ui

typealias q_2 = androidx.activity.FullyDrawnReporter
