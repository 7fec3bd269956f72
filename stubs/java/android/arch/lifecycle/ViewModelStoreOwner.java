// Stand-in for android.arch.lifecycle viewmodel/livedata 1.1.1 (not served), which support 28.0.0
// fragments and loaders run on.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
