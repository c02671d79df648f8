package app.ui

typealias A_2 = androidx.activity.OnBackPressedDispatcher
