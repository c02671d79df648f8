package components

typealias InstanceFactory = com.google.firebase.components.ComponentFactory<Any>
