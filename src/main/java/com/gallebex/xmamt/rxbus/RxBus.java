/*
 * Delivers posted events to annotated methods of registered objects by reflection. post wraps the
 * code and value in an Event and pushes it into one serialized PublishSubject. register scans the
 * subscriber's class and gives each handler its own filtered subscription; these are grouped in a
 * CompositeDisposable kept per subscriber until unregister disposes them. config sets static
 * state: the scheduler is read when a method is registered, the error handler each time a handler
 * throws.
 */
package com.gallebex.xmamt.rxbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus: post(code, event) reaches every registered object's @RxSubscribe methods whose code
 * matches and whose parameter type accepts the event.
 */
public class RxBus {

    private static volatile RxBus instance;
    private static Scheduler mainScheduler;
    private static Consumer<Throwable> errorHandler;

    /**
     * A PublishSubject keeps no history, so an event posted before a register call never reaches
     * that subscriber; toSerialized lets post be called from several threads.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();
    /**
     * Keyed by the subscriber object itself, through its equals and hashCode, and guarded by
     * synchronizing on this map.
     */
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    /**
     * @param main         the scheduler EventThread.MAIN handlers receive on
     * @param errorHandler gets what a handler throws; when null, the throwable is logged and
     *                     the handler keeps its subscription
     */
    public static void config(Scheduler main, Consumer<Throwable> errorHandler) {
        mainScheduler = main;
        RxBus.errorHandler = errorHandler;
    }

    public static RxBus getDefault() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(int code, Object event) {
        // A null event is pushed but matches no handler, because isInstance(null) is false.
        bus.onNext(new Event(code, event));
    }

    public void register(final Object subscriber) {
        synchronized (subscriptions) {
            // A second register of the same object keeps the first set of subscriptions, so no
            // handler is called twice for one event.
            if (subscriptions.containsKey(subscriber)) {
                return;
            }
            CompositeDisposable disposables = new CompositeDisposable();
            // getDeclaredMethods returns the methods declared on the runtime class, private ones
            // included but none inherited, so handlers declared in a superclass are not
            // subscribed.
            for (final Method method : subscriber.getClass().getDeclaredMethods()) {
                final RxSubscribe annotation = method.getAnnotation(RxSubscribe.class);
                if (annotation == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                // Needed so that private handlers can be invoked.
                method.setAccessible(true);
                final Class<?> type = boxed(method.getParameterTypes()[0]);
                // Matching needs the exact code and a fitting value type; e.g. a handler with code
                // 2 and a Number parameter gets post(2, 5L) but not post(3, 5L) or post(2, "5").
                disposables.add(bus.filter(new Predicate<Event>() {
                    @Override
                    public boolean test(Event event) {
                        return event.code == annotation.code() && type.isInstance(event.value);
                    }
                }).observeOn(scheduler(annotation.observeOnThread())).subscribe(new Consumer<Event>() {
                    @Override
                    public void accept(Event event) throws Exception {
                        // Reflection wraps what the handler throws in InvocationTargetException;
                        // getCause below passes on the handler's own throwable.
                        try {
                            method.invoke(subscriber, event.value);
                        } catch (InvocationTargetException e) {
                            if (errorHandler == null) {
                                Log.e("RxBus", "handler " + method.getName() + " threw", e.getCause());
                            } else {
                                errorHandler.accept(e.getCause());
                            }
                        }
                    }
                }));
            }
            subscriptions.put(subscriber, disposables);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            CompositeDisposable disposables = subscriptions.remove(subscriber);
            if (disposables != null) {
                // Disposing ends all handler subscriptions of this subscriber at once; an object
                // that was never registered is ignored.
                disposables.dispose();
            }
        }
    }

    /**
     * Read when register runs, so objects registered before config keep
     * AndroidSchedulers.mainThread() even after config sets another scheduler.
     */
    private static Scheduler scheduler(EventThread thread) {
        // MAIN is the only thread there is.
        return mainScheduler != null ? mainScheduler : AndroidSchedulers.mainThread();
    }

    /**
     * Class.isInstance is false for every object when the class is primitive, so without mapping
     * to the wrapper a primitive parameter would never match.
     */
    private static Class<?> boxed(Class<?> type) {
        // An int handler takes a posted Integer.
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type == int.class ? Integer.class : type;
    }

    private static final class Event {
        final int code;
        final Object value;

        Event(int code, Object value) {
            this.code = code;
            this.value = value;
        }
    }
}
