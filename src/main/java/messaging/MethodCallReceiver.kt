/*
 * Aliases add no behavior: these names are Flutter's own handler, call and result types and mix
 * freely with them.
 */
package messaging

// ActionRouter's names for Flutter's method-call handler and its call and reply.
typealias MethodCallReceiver = io.flutter.plugin.common.MethodChannel.MethodCallHandler
typealias MethodInvocation = io.flutter.plugin.common.MethodCall
typealias MethodReply = io.flutter.plugin.common.MethodChannel.Result
