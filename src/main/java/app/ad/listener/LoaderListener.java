/*
 * Callback contract: loaders accept ResultListeners, which receive a LoadResult when loading
 * completes.
 */
package app.ad.listener;

public interface LoaderListener  {
    void addResultListener(ResultListener l);
    interface ResultListener  {
        void onComplete(LoadResult result);
    }
}
