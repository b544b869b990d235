// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Loaded plug-ins by name, and the @EventHandler methods that events are handed to.
 */
public class StandInPluginManager implements PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {

        Class<?> eventType() {
            return method.getParameterTypes()[0];
        }
    }

    private final StandInServer server;
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    void add(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared by the listener's own class are scanned, whereas Bukkit also
        // registers public handlers inherited from superclasses.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null) {
                continue;
            }
            if (method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                // Bukkit logs a bad handler signature and skips that method instead of throwing.
                throw new IllegalArgumentException("@EventHandler method must take one event: "
                        + method);
            }
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, annotation));
        }
    }

    /**
     * Calls each handler whose parameter type the event is, in priority order; handlers with
     * ignoreCancelled skip an event that is cancelled by then.
     */
    @Override
    public void callEvent(Event event) {
        // There is no thread check here, whereas Bukkit throws when an asynchronous event is fired
        // on the main thread or a synchronous one elsewhere.
        List<Handler> matching = handlers.stream()
                .filter(handler -> handler.eventType().isInstance(event))
                .sorted(Comparator.comparing(handler -> handler.annotation().priority()))
                .toList();
        for (Handler handler : matching) {
            if (handler.annotation().ignoreCancelled()
                    && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                server.report("Could not pass event " + event.getClass().getSimpleName()
                        + " to " + handler.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
