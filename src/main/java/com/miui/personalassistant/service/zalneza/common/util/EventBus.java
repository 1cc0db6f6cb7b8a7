package com.miui.personalassistant.service.zalneza.common.util;

import io.reactivex.rxjava3.subjects.PublishSubject;

public final class EventBus {
    public final io.reactivex.rxjava3.subjects.a_2 bus;

    public EventBus() {
        PublishSubject subject = new PublishSubject<>();
        bus = new io.reactivex.rxjava3.subjects.a_2<>(subject);
    }

    public static final class SingletonHolder {
        public static final EventBus INSTANCE = new EventBus();
    }
}
