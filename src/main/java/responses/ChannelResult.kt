/*
 * Same type as messaging.MethodReply, so values pass between both names without conversion.
 */
package responses

typealias ChannelResult = io.flutter.plugin.common.MethodChannel.Result
