// Stand-in for the Flutter embedding's BinaryMessenger (not served). Channels hand it their handlers and calls
// as objects, since no Dart side decodes bytes here.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A channel's MethodCallHandler or StreamHandler; null removes it. */
    void setMessageHandler(String channel, Object handler);

    /** A call that the platform invokes on the Dart side. */
    void send(String channel, MethodCall call);
}
