/*
 * Holds one process-wide subject, reached through SingletonHolder.INSTANCE, into which events are
 * pushed and from which they are observed.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

public final class EventBus {
    public final Subject<Object> bus;

    public EventBus() {
        PublishSubject<Object> subject = PublishSubject.create();
        // toSerialized lets several threads call onNext concurrently. Subscribers only get events
        // emitted after they subscribe.
        bus = subject.toSerialized();
    }

    public static final class SingletonHolder {
        public static final EventBus INSTANCE = new EventBus();
    }
}
