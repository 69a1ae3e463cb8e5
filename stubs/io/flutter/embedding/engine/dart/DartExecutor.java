/*
 * Stand-in for Flutter's DartExecutor: no Dart code runs here. getBinaryMessenger() is the
 * messenger that the app's method channels are registered on.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger messenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }
}
