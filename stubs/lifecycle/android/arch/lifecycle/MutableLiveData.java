// Stand-in for android.arch.lifecycle 1.1 (not served by a registry), which support library 28
// refers to beyond lifecycle 1.0.0: only the members that it calls.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
