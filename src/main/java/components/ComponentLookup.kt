package components

typealias ComponentLookup = com.google.firebase.components.ComponentContainer
