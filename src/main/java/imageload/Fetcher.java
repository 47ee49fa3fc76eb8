/*
 * Fetches image data as a suspend-style call that takes a Continuation; a FetcherFactory builds a
 * Fetcher from a fetched source, load options and the loader.
 */
package imageload;

import coroutine.Continuation;
import fetch.FetchedSource;
import imageloader.ImageLoaderCore;
import imagerequest.LoadOptions;

public interface Fetcher {

	Object fetch(Continuation continuation);

	public static interface FetcherFactory{
		
		Fetcher create(FetchedSource source,
		LoadOptions options,
		ImageLoaderCore imageLoader);
		
		
	}
}
