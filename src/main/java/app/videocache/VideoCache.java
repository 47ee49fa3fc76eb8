/*
 * Stores video data and serialized objects in a DiskLruCache with one value per entry, keyed by a
 * hash of each id. initialize must open the cache first; until then reads report null, writes
 * report status 2, and contains and remove do nothing. Opening clears week-old files from the
 * app's storage directories, then tries the external files directory if storage is mounted and
 * falls back to the internal one. Reads, writes and removals run on one shared worker and report
 * through callbacks: 1 for success, 2 for failure. All state lives in static fields shared by
 * every caller.
 */
package app.videocache;

import com.jakewharton.disklrucache.DiskLruCache;

import ads.util.FileUtils;
import ads.util.Hashing;
import ads.util.IoUtils;
import ads.util.LogUtils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.sdk.api.AdSdk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoCache {
	public interface StreamCallback {
		void onStream(String id, InputStream stream);
	}

	public interface StatusCallback {
		void onStatus(String id, int status);
	}

	public final static String TAG = "a";
	public static DiskLruCache cache;
	public static File cacheFile;
	public static File tmpDir;
	/**
	 * Core size 0 and max size 1 with an unbounded queue give at most one worker thread, so tasks
	 * run one at a time in submission order; the thread ends after 60 ms idle.
	 */
	public static Executor executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
	/**
	 * Set only by an initialize call that finds the cache already open; after that, initialize
	 * returns true at once.
	 */
	public static boolean storageChecked = false;

	/**
	 * Every cache lookup goes through this hash, so getEntryPath and the async tasks resolve to
	 * the same entry.
	 */
	public static String cacheKey(final String id) {
		return hashKey(id);
	}

	public static DiskLruCache getCache() {
		return cache;
	}

	public static void notifyCallback(final StatusCallback callback, final String id, final int status) {
		dispatchCallback(callback, id, status);
	}

	/**
	 * Returns quietly if AdSdk has no context. Paths end in a separator because trimOldFiles
	 * appends directory names directly.
	 */
	public static void initCacheDirs() {
		Context context = AdSdk.getContext();
		if (context == null)
			return;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = context.getExternalFilesDir(null);
			if (dir != null) {
				VideoCache.trimOldFiles(dir.getAbsolutePath() + File.separator);
			}
		}

		File filesDir = context.getFilesDir();
		if (filesDir != null) {
			VideoCache.trimOldFiles(filesDir.getAbsolutePath() + File.separator);
		}
	}

	public static String hashKey(final String id) {
		return Hashing.hash(id);
	}

	/**
	 * With no cache, the callback runs on the caller's thread with a null stream; otherwise it
	 * runs on the worker thread.
	 */
	public static void getStreamAsync(final String id, final StreamCallback callback) {
		if (cache == null) {
			callback.onStream(id, null);
			return;
		}

		executor.execute(new Runnable() {
			public void run() {
				DiskLruCache.Snapshot snapshot = null;
				InputStream stream = null;
				boolean notified = false;
				try {
					snapshot = getCache().get(cacheKey(id));
					if (snapshot == null) {
						notified = true;
						callback.onStream(id, null);
						return;
					}

					// The stream is closed in finally right after onStream returns, so the
					// callback must read it before returning.
					stream = snapshot.getInputStream(0);
					// Set before the call, so an exception thrown inside the callback is logged
					// instead of calling it a second time with null.
					notified = true;
					callback.onStream(id, stream);
				} catch (Exception e) {
					Log.e("stacktrace_tag", "stackerror:", e);
					if (!notified)
						callback.onStream(id, null);
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							Log.e("stacktrace_tag", "stackerror:", e);
						}
					}

					if (snapshot != null) {
						snapshot.close();
					}
				}
			}
		});
	}

	/**
	 * DiskLruCache keeps value index 0 of key k as file k.0 in its directory. For hash "abc" this
	 * yields dir/abc.0. It does not check that the file exists.
	 */
	public static String getEntryPath(final String id) {
		if (cache == null) {
			return null;
		}
		return cache.getDirectory() + File.separator + VideoCache.hashKey(id) + ".0";
	}

	/**
	 * Returns the cached directory if already set up. Otherwise it is created as a sibling of the
	 * cache directory, and null is returned if the cache was never opened or the path cannot be
	 * cleared or created.
	 */
	public static File getTmpDir() {
		if (tmpDir != null)
			return tmpDir;

		if (cacheFile == null)
			return null;

		File dir = cacheFile.getParentFile();
		String path = dir.getAbsolutePath() + File.separator + "VIDEO_DOWNLOAD_TMP";
		dir = new File(path);
		if (dir.isFile()) {
			if (false == dir.delete())
				return null;
		}

		if (false == dir.exists()) {
			if (false == dir.mkdirs())
				return null;
		}

		tmpDir = dir;
		return dir;
	}

	/**
	 * Returns false for a null context or any exception. Each branch that opens the cache returns
	 * before storageChecked is set.
	 */
	public static boolean initialize(final Context context) {
		if (true == storageChecked) {
			return true;
		}
		if (context == null) {
			return false;
		}
		try {
			if (cache == null) {
				// Old files are trimmed before the cache is opened over the same directories.
				initCacheDirs();
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File dir = context.getExternalFilesDir(null);
					if (tryOpenCache(dir)) {
						return true;
					}
					if (tryOpenCache(context.getFilesDir())) {
						return true;
					}
					return false;
				} else {
					return tryOpenCache(context.getFilesDir());
				}
			}
		} catch (Exception e) {
			return false;
		}
		storageChecked = true;
		return true;
	}

	/**
	 * The cache goes in dir/VAST_CACHE. A plain file at that path is deleted first, and if that
	 * fails, false is returned.
	 */
	public static boolean tryOpenCache(File dir) {
		if (dir == null)
			return false;
		try {

		String cachePath = dir.getAbsolutePath() + File.separator + "VAST_CACHE";
		dir = new File(cachePath);
		if (dir.isFile()) {
			if (false == dir.delete())
				return false;
		}

		int LRU_MAX = 65 * 1024 * 1024;
			// Opened with app version 1 and one value per entry, at a provisional 65 MiB limit.
			DiskLruCache lruCache = DiskLruCache.open(dir, 1, 1, LRU_MAX);
			long LRU_USED_SIZE = lruCache.size();
			long LRU_AVAILABLE_SIZE = FileUtils.getAvailableBytes(dir);
			LogUtils.logVerboseTagged(TAG, "Current disk:" + dir.getAbsolutePath());
			LogUtils.logVerboseTagged(TAG, "Already used size = " + (LRU_USED_SIZE / 1024 / 1024) + "M");
			LogUtils.logVerboseTagged(TAG, "Remain free size = " + (LRU_AVAILABLE_SIZE / 1024 / 1024) + "M");
			// 100 MiB of free space is held back. For example, 10 MiB used and 200 MiB free give
			// 110 MiB, while 0 used and 120 MiB free give 20 MiB and are rejected.
			long possibleLruSize = LRU_USED_SIZE + LRU_AVAILABLE_SIZE - (100 * 1024 * 1024);
			// 可分配的缓存空间小于最低值时返回false
			if (LRU_MAX > possibleLruSize)
				return false;

			// Capped at 150 MiB, so the 110 MiB example stays at 110 MiB and 300 MiB free becomes
			// 150 MiB.
			long finalLruSize = Math.min(possibleLruSize, (150 * 1024 * 1024));
			LogUtils.logVerboseTagged(TAG, "Finally determined lruCache size = " + (finalLruSize / 1024 / 1024) + "M");
			lruCache.setMaxSize(finalLruSize);
			// getTmpDir finds its parent directory through this field.
			cacheFile = dir;

			cache = lruCache;
			return true;
		} catch (Exception e){
			LogUtils.logVerboseTagged(TAG, "Lru initialize error:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Runs on the caller's thread. The snapshot is closed in finally, and any exception counts as
	 * not present.
	 */
	public static boolean contains(final String id) {
		if (cache == null)
			return false;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = cache.get(hashKey(id));
			return (snapshot != null);
		} catch (Exception e) {
			return false;
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
	}

	public static void dispatchCallback(final StatusCallback callback, final String key, final int code) {
		if (callback != null)
			callback.onStatus(key, code);
	}

	/**
	 * Null or empty arguments fail at once on the caller's thread; the file checks and the copy
	 * run on the worker thread.
	 */
	public static void putFile(final String id, final File file, final StatusCallback callback) {
		if (cache == null || TextUtils.isEmpty(id) || file == null) {
			dispatchCallback(callback, id, 2);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				InputStream input = null;
				OutputStream output = null;
				DiskLruCache.Editor editor = null;
				try {
					if (!file.exists() || file.isDirectory()) {
						notifyCallback(callback, id, 2);
						return;
					}
					// DiskLruCache returns null here while another edit of the same key is open,
					// which is reported as failure.
					editor = getCache().edit(cacheKey(id));
					if (editor == null) {
						notifyCallback(callback, id, 2);
						return;
					}
					input = new java.io.FileInputStream(file);
					output = editor.newOutputStream(0);
					IoUtils.copy(input, output);
					// The journal is flushed before the commit, and only then is success reported.
					getCache().flush();
					editor.commit();

					notifyCallback(callback, id, 1);
				} catch (Exception e) {
					// Any failure aborts the edit so no partial entry is kept.
					try {
						if (editor != null)
							editor.abort();
					} catch (IOException ignore) {
					}

					notifyCallback(callback, id, 2);
				} finally {
					IoUtils.closeQuietly(input);
					IoUtils.closeQuietly(output);
				}
			}
		});
	}

	/**
	 * Closes both the ObjectOutputStream and the stream passed in, even on success. It returns
	 * false on any exception.
	 */
	public static boolean writeObject(final Object obj, final OutputStream outputStream) {
		ObjectOutputStream objectOutputStream = null;
		try {
			objectOutputStream = new ObjectOutputStream(outputStream);
			objectOutputStream.writeObject(obj);
			objectOutputStream.flush();
			return true;
		} catch (Exception e) {
			Log.e("stacktrace_tag", "stackerror:", e);
		} finally {
			try {
				if (objectOutputStream != null)
					objectOutputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (Exception ignore) {
			}
		}
		return false;
	}

	/**
	 * Same flow as putFile, but the value is written by Java serialization into value index 0.
	 */
	public static void putObject(final String id, final Serializable object, final StatusCallback callback) {
		if (cache == null || TextUtils.isEmpty(id) || object == null) {
			dispatchCallback(callback, id, 2);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				OutputStream output = null;
				DiskLruCache.Editor editor = null;
				try {
					editor = getCache().edit(cacheKey(id));
					if (editor == null) {
						notifyCallback(callback, id, 2);
						return;
					}
					output = editor.newOutputStream(0);
					// A failed write aborts the edit instead of committing it.
					if (!writeObject(object, output))
						throw new IOException("Object serialization failed");
					getCache().flush();
					editor.commit();

					notifyCallback(callback, id, 1);
				} catch (Exception e) {
					try {
						if (editor != null)
							editor.abort();
					} catch (IOException ignore) {
					}

					notifyCallback(callback, id, 2);
				} finally {
					IoUtils.closeQuietly(output);
				}
			}
		});
	}

	/**
	 * Queued behind pending writes on the same worker. No callback is made, and errors are only
	 * logged.
	 */
	public static void remove(final String id) {
		if (cache == null)
			return;
		executor.execute(new Runnable() {
			public void run() {
				try {
					getCache().remove(cacheKey(id));
				} catch (IOException e) {
					Log.e("stacktrace_tag", "stackerror:", e);
				}
			}
		});
	}

	/**
	 * parentPath must end in a separator. Each of five directory names under it is passed to
	 * FileUtils.deleteExpiredFiles with 60*60*24*7*1000 = 604,800,000 ms, which is seven days and
	 * fits in an int.
	 */
	public static void trimOldFiles(String parentPath) {
		FileUtils.deleteExpiredFiles(new File(parentPath + "VAST_CACHE"), 60 * 60 * 24 * 7 * 1000);
		FileUtils.deleteExpiredFiles(new File(parentPath + "VIDEO_DOWNLOAD_TMP"), 60 * 60 * 24 * 7 * 1000);
		FileUtils.deleteExpiredFiles(new File(parentPath + "VastVideo"), 60 * 60 * 24 * 7 * 1000);

		{
			FileUtils.deleteExpiredFiles(new File(parentPath + "BRAND_SPLASH_CACHE"), 60 * 60 * 24 * 7 * 1000);
			FileUtils.deleteExpiredFiles(new File(parentPath + "BRAND_SPLASH_CACHE_TMP"), 60 * 60 * 24 * 7 * 1000);
		}
	}
}
