// Stand-in for the Flutter embedding's MessageCodec (not served): no bytes are coded here.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
