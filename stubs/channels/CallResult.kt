// Stand-in for the Flutter engine's result type; results.ChannelResult is the one the host gives.
package channels

/**
 * Flutter's MethodChannel.Result declares success, error and notImplemented; this interface
 * declares none of them.
 */
interface CallResult
