// Stand-in for the Flutter embedding's engine plugin registry (not served): only add, as the app calls it.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /**
     * Flutter's registry also has has, get and remove.
     */
    void add(FlutterPlugin plugin);
}
