package app.ui

typealias o_2 = app.MainActivity
