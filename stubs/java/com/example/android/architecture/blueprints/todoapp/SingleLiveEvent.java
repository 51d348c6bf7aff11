// Stand-in for SingleLiveEvent of Google's architecture-samples "todoapp" (a class copied into
// projects, not a published package). Written from the app's callers: the view models that use
// SingleLiveEvent<T>() with value = x, and call() on SingleLiveEvent<Unit>; several page adapters
// observe the same delete events at once, so every observer gets each value.
package com.example.android.architecture.blueprints.todoapp;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.IdentityHashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * A MutableLiveData for one-off events. Each value set reaches every observer once: an observer
 * that is inactive gets it when it becomes active, and an observer added later does not get it
 * again. A value that no observer has received yet goes to observers added afterwards, so an
 * event fired during a configuration change still arrives.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final Map<Observer<? super T>, EventObserver> wrappers = new IdentityHashMap<>();
    private int version;
    private boolean undelivered;

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @MainThread
    @Override
    @SuppressWarnings("unchecked")
    public void removeObserver(@NonNull Observer<? super T> observer) {
        if (observer instanceof SingleLiveEvent.EventObserver) {
            wrappers.remove(((EventObserver) observer).delegate);
            super.removeObserver(observer);
            return;
        }
        EventObserver wrapper = wrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @MainThread
    @Override
    public void setValue(T value) {
        version++;
        undelivered = true;
        super.setValue(value);
    }

    /** Fires the event of a SingleLiveEvent&lt;Unit&gt; (sets Unit as the value). */
    @MainThread
    @SuppressWarnings("unchecked")
    public void call() {
        setValue((T) Unit.INSTANCE);
    }

    private EventObserver wrap(Observer<? super T> observer) {
        EventObserver wrapper = wrappers.get(observer);
        if (wrapper == null) {
            wrapper = new EventObserver(observer, undelivered ? version - 1 : version);
            wrappers.put(observer, wrapper);
        }
        return wrapper;
    }

    /** Passes on each value that its observer has not seen yet. */
    private final class EventObserver implements Observer<T> {
        final Observer<? super T> delegate;
        private int seenVersion;

        EventObserver(Observer<? super T> delegate, int seenVersion) {
            this.delegate = delegate;
            this.seenVersion = seenVersion;
        }

        @Override
        public void onChanged(T value) {
            if (seenVersion < version) {
                seenVersion = version;
                undelivered = false;
                delegate.onChanged(value);
            }
        }
    }
}
