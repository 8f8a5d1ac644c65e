// Stand-in for the firebase_core Flutter plugin's shared state (io.flutter.plugins.firebase.core, not served): custom auth domains by app name and the plugins' thread pool.
package io.flutter.plugins.firebase.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface FlutterFirebasePlugin {
   Map<String, String> customAuthDomain = new HashMap<>();
   ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
