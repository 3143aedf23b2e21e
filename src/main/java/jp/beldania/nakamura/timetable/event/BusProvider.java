/*
 * Holds one process-wide event bus: a PublishSubject wrapped in a SerializedSubject, so events
 * posted from several threads reach subscribers one at a time.
 */
package jp.beldania.nakamura.timetable.event;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class BusProvider {
    public static final Bus INSTANCE = new Bus();

    public static class Bus {
        public final Subject<Object, Object> bus;

        public Bus() {
            bus = new SerializedSubject<>(PublishSubject.create());
        }
    }
}
