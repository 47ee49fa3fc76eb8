/*
 * Declares listener access, listener wiring, showing and releasing for an ad load.
 */
package app.ads.base;

import ads.listener.AdLoadListener;

/**广告加载生命周期*/
public interface AdLifecycle {

    AdLoadListener getListener();

    /**给每个listener添加自定义监听*/
    void notifyListeners();

    /**显示广告*/
    void show();

    /**释放资源*/
    void destroy();
}
