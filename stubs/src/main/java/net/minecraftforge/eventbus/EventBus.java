// Stand-in for Forge 47's event bus: register(Class) takes a class's static @SubscribeEvent
// methods, post(event) calls each one whose parameter accepts the event.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private final List<Class<?>> registered = new ArrayList<>();
    private final List<Method> listeners = new ArrayList<>();

    public void register(Class<?> subscriber) {
        registered.add(subscriber);
        for (Method method : subscriber.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                method.setAccessible(true);
                listeners.add(method);
            }
        }
    }

    public boolean post(Event event) {
        // Listeners run in registration order, with none of the priority ordering Forge applies.
        for (Method listener : listeners) {
            if (listener.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Always false here, since nothing can be canceled; Forge's post returns true when a
        // cancelable event was canceled.
        return false;
    }

    /** The subscriber classes registered so far, in order. */
    public List<Class<?>> getRegistered() {
        return List.copyOf(registered);
    }
}
