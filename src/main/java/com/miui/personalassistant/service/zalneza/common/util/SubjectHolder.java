/*
 * Keeps one shared subject: a new PublishSubject wrapped in a_2, created once, when
 * InstanceHolder.instance is first read.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import io.reactivex.rxjava3.subjects.PublishSubject;

public final class SubjectHolder {
    public final io.reactivex.rxjava3.subjects.a_2<Object> subject;

    public static final class InstanceHolder {
        public static final SubjectHolder instance = new SubjectHolder();
    }

    public SubjectHolder() {
        PublishSubject<Object> publishSubject = new PublishSubject<>();
        subject = new io.reactivex.rxjava3.subjects.a_2<>(publishSubject);
    }
}
