// Stand-in for android.arch.lifecycle 1.1 (not served by a registry), which support library 28
// refers to beyond lifecycle 1.0.0: only the members that it calls.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a value and hands each new one to the observers whose owners are at least started; an
 * observer goes when its owner is destroyed.
 */
public abstract class LiveData<T> {
    private final Map<Observer<? super T>, OwnerObserver> observers = new HashMap<>();
    private T value;
    private int version;
    private int activeCount;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // An observer already added returns silently here even under another owner, unlike the
        // library, which throws IllegalArgumentException when the owner differs.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) {
            return;
        }
        OwnerObserver wrapper = new OwnerObserver(owner, observer);
        observers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        OwnerObserver wrapper = observers.remove(observer);
        if (wrapper != null) {
            wrapper.owner.getLifecycle().removeObserver(wrapper);
            wrapper.setActive(false);
        }
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
        version++;
        for (OwnerObserver wrapper : new ArrayList<>(observers.values())) {
            wrapper.deliver();
        }
    }

    /**
     * Each post here is delivered on its own, unlike the library, which keeps only the latest
     * pending value and drops earlier posts.
     */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    private class OwnerObserver implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;
        int lastVersion;

        OwnerObserver(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
            }
        }

        void setActive(boolean nowActive) {
            if (active == nowActive) {
                return;
            }
            active = nowActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            } else if (!active && activeCount == 0) {
                onInactive();
            }
            deliver();
        }

        void deliver() {
            if (active && lastVersion < version) {
                lastVersion = version;
                observer.onChanged(value);
            }
        }
    }
}
