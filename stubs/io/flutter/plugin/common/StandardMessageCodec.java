// Stand-in for the Flutter embedding's StandardMessageCodec (not served): creation arguments pass as objects.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
