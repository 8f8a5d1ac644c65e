// Stand-in for the Mapbox Flutter plugin's viewport API (not served): answers a message from Dart.
package com.mapbox.maps.mapbox_maps.pigeons;

import reply.ReplySink;

public interface _ViewportMessenger {
    Object handle(Object message);

    final class Companion {
        public static void a(_ViewportMessenger api, Object message, ReplySink reply) {
            reply.reply(api.handle(message));
        }
    }
}
