/*
 * Process-wide event bus built on one serialized PublishSubject. post pushes any object to the
 * current subscribers, and the observe methods return filtered views of that same stream. Coded
 * events wrap a code and payload in a BusEvent, and observeWithCode unwraps them again for a
 * matching code and payload type. Subscribers only see events posted after they subscribe, because
 * nothing is replayed.
 */
package app.cache;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    public static volatile RxBus instance;
    public final Subject<Object> subject;

    public RxBus() {
        // Serializing the subject lets post be called from several threads without overlapping
        // onNext calls reaching subscribers.
        subject = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> observe() {
        return subject;
    }

    public <T> Observable<T> observeOfType(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public void postWithCode(int code, Object data) {
        subject.onNext(new BusEvent(code, data));
    }

    public <T> Observable<T> observeWithCode(final int code, final Class<T> dataType) {
        return subject
                .ofType(BusEvent.class)
                .filter(new Predicate<BusEvent>() {
                    @Override
                    public boolean test(BusEvent event) throws Exception {
                        // Null payloads never match because isInstance is false for null. Example:
                        // postWithCode(3, "x") reaches observeWithCode(3, String.class) but not
                        // observeWithCode(3, Integer.class) or observeWithCode(4, String.class).
                        return event.getCode() == code && dataType.isInstance(event.getData());
                    }
                })
                .map(new Function<BusEvent, Object>() {
                    @Override
                    public Object apply(BusEvent event) throws Exception {
                        return event.getData();
                    }
                })
                .cast(dataType);
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }
}
