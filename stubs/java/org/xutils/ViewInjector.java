// Stand-in for xUtils3's ViewInjector, written from the project's calls.
package org.xutils;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Sets each @ViewInject field to the view with its id, and hangs a listener on each @Event
 * method's views that calls the method. Fields and methods may be private; the holder's class and
 * its superclasses are scanned up to the first android, androidx or java class.
 */
public class ViewInjector {

    public void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public void inject(View view) {
        inject(view, view);
    }

    /** For fragments and view holders: ids are looked up under root. */
    public void inject(Object handler, View root) {
        for (Class<?> type = handler.getClass(); type != null && !type.getName().startsWith("android")
                && !type.getName().startsWith("java"); type = type.getSuperclass()) {
            try {
                for (Field field : type.getDeclaredFields()) {
                    ViewInject viewInject = field.getAnnotation(ViewInject.class);
                    View view = viewInject == null ? null : root.findViewById(viewInject.value());
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(handler, view);
                    }
                }
                for (Method method : type.getDeclaredMethods()) {
                    Event event = method.getAnnotation(Event.class);
                    if (event == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    Object listener = listener(handler, method, event.type());
                    for (int id : event.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.getClass().getMethod("set" + event.type().getSimpleName(), event.type())
                                    .invoke(view, listener);
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("view injection failed in " + type.getName(), e);
            }
        }
    }

    /**
     * A listener of the given interface whose callbacks call target with their arguments; a
     * boolean callback answers target's boolean, or true. The interface's default methods keep
     * their own behaviour.
     */
    private static Object listener(Object handler, Method target, Class<?> listenerType) {
        return Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : target.toString();
                    }
                    if (method.isDefault()) {
                        return MethodHandles.privateLookupIn(listenerType, MethodHandles.lookup())
                                .unreflectSpecial(method, listenerType).bindTo(proxy)
                                .invokeWithArguments(args == null ? new Object[0] : args);
                    }
                    Object result;
                    try {
                        result = target.getParameterCount() == 0 ? target.invoke(handler) : target.invoke(handler, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (method.getReturnType() == boolean.class) {
                        return result instanceof Boolean ? result : Boolean.TRUE;
                    }
                    return null;
                });
    }
}
