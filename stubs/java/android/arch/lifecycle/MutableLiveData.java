// Stand-in for android.arch.lifecycle viewmodel/livedata 1.1.1 (not served), which support 28.0.0
// fragments and loaders run on.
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
