/*
 * Gives ad holders a one-way destroyed state, exposed both as a flag and as LiveData.
 */
package ads.adapter;

import androidx.lifecycle.MutableLiveData;

/**
 * 记录广告是否已销毁，并通过 LiveData 通知销毁事件
 */
public abstract class AdLifecycle implements AdHolder {

    public MutableLiveData<Boolean> destroyedLiveData;
    public boolean destroyed;

    public AdLifecycle() {
        destroyedLiveData = new MutableLiveData<>();
    }

    public void onDestroyed() {}

    @Override
    public final void destroy() {
        if (destroyed) return;

        destroyed = true;
        destroyedLiveData.setValue(true);
        onDestroyed();
    }

    public MutableLiveData<Boolean> getDestroyedLiveData() {
        return destroyedLiveData;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }
}
