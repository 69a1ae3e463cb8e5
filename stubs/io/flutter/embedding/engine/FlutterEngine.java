/*
 * Stand-in for Flutter's FlutterEngine: no Dart code runs here. getDartExecutor() gives the Dart
 * executor, whose messenger the app's method channels are registered on.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
