// Stand-in for the Flutter engine's Dart executor (not served; no Dart runs here). It is the engine's messenger
// and platform view registry, and it plays the Dart side for the start example and the tests: call a method on
// a channel and read the reply, listen on an event channel and read its events, read what the platform invoked,
// and ask for a platform view by type with creation arguments. Handlers are kept as objects: there is no codec.
package io.flutter.embedding.engine.dart;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Flutter's DartExecutor is only a BinaryMessenger; this stub also acts as the platform view
 * registry.
 */
public class DartExecutor implements BinaryMessenger, PlatformViewRegistry {
    private final Map<String, Object> handlers = new TreeMap<>();
    private final Map<String, List<MethodCall>> received = new TreeMap<>();
    private final Map<String, PlatformViewFactory> viewFactories = new TreeMap<>();
    private Context viewContext;

    public DartExecutor(Context context) {
        viewContext = context;
    }

    /** Platform views are created in this context: the activity while one is attached. */
    public void setViewContext(Context context) {
        viewContext = context;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Calls are only recorded here for received to return, unlike the Flutter engine, which
        // encodes them and delivers them to the Dart side.
        received.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return viewFactories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** Dart side: calls a method on a channel; the reply tells what the handler answered. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        handler(channel, MethodChannel.MethodCallHandler.class).onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Dart side: listens on an event channel; the list receives every event sent afterwards. */
    public List<Object> listen(String channel, Object arguments) {
        List<Object> events = new ArrayList<>();
        handler(channel, EventChannel.StreamHandler.class).onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add(new IllegalStateException(errorCode + ": " + errorMessage));
            }

            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    public void cancel(String channel, Object arguments) {
        handler(channel, EventChannel.StreamHandler.class).onCancel(arguments);
    }

    /** Dart side: the calls that the platform invoked on a channel, oldest first. */
    public List<MethodCall> received(String channel) {
        return received.getOrDefault(channel, Collections.emptyList());
    }

    /** Dart side: asks for a platform view, as a widget does. */
    public PlatformView createPlatformView(String viewType, int viewId, Object creationArguments) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("No view factory for " + viewType);
        }
        return factory.create(viewContext, viewId, creationArguments);
    }

    public Set<String> channels() {
        return handlers.keySet();
    }

    public Set<String> viewTypes() {
        return viewFactories.keySet();
    }

    private <T> T handler(String channel, Class<T> type) {
        Object handler = handlers.get(channel);
        if (!type.isInstance(handler)) {
            throw new IllegalStateException("No " + type.getSimpleName() + " on channel " + channel);
        }
        return type.cast(handler);
    }

    /** What a method call answered. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String errorMessage, Object errorDetails) {
            answered = true;
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
