// Stand-in for a Flutter-internal editing interface (io.flutter is not served); ChannelHandler overrides none of its methods.
package io.flutter.plugin.editing;

public interface b_2 {
}
