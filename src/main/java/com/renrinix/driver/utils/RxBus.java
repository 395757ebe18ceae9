package com.renrinix.driver.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Event bus by tag: each {@link #register} gives its own stream of the values that are
 * {@link #post}ed on the tag from then on, until it is {@link #unregister}ed.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /** Per tag: each registered stream and the subject that feeds it. */
    private final Map<String, Map<Observable<?>, Subject<Object, Object>>> tags = new ConcurrentHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    public synchronized <T> Observable<T> register(String tag, Class<T> type) {
        Map<Observable<?>, Subject<Object, Object>> streams = tags.get(tag);
        if (streams == null) {
            streams = new ConcurrentHashMap<>();
            tags.put(tag, streams);
        }
        Subject<Object, Object> subject = PublishSubject.create().toSerialized();
        Observable<T> observable = subject.ofType(type);
        streams.put(observable, subject);
        return observable;
    }

    public void unregister(String tag, Observable<?> observable) {
        Map<Observable<?>, Subject<Object, Object>> streams = tags.get(tag);
        if (streams != null) {
            streams.remove(observable);
        }
    }

    public void post(String tag, Object value) {
        Map<Observable<?>, Subject<Object, Object>> streams = tags.get(tag);
        if (streams != null) {
            for (Subject<Object, Object> subject : streams.values()) {
                subject.onNext(value);
            }
        }
    }
}
