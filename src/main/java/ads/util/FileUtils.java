package ads.util;

import android.text.TextUtils;

import java.io.File;

/** File checks of the own ad SDK. */
public class FileUtils {
    public static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static long getAvailableBytes(File dir) {
        return dir.getUsableSpace();
    }

    /** Deletes the files under dir (recursively) last modified more than maxAgeMillis ago. */
    public static void deleteExpiredFiles(File dir, long maxAgeMillis) {
        File[] files = dir.listFiles();
        if (files == null) return;
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (f.isDirectory()) {
                deleteExpiredFiles(f, maxAgeMillis);
            } else if (now - f.lastModified() > maxAgeMillis) {
                f.delete();
            }
        }
    }
}
