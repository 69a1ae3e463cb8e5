/*
 * Stand-in for Flutter's FlutterEngine: no Dart code runs here. j() is its Dart executor, whose
 * j() is the messenger that the app's method channels are registered on.
 */
package io.flutter.embedding.engine;

import o5.b_2;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor j() {
        return dartExecutor;
    }

    public static class DartExecutor {
        private final b_2 messenger = new b_2();

        public b_2 j() {
            return messenger;
        }
    }
}
