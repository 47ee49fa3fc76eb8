/*
 * ContentProvider that makes one PreferenceStore readable and writable from every process of the
 * app. A read encodes the key, a type name and the default value as three path segments under
 * authorityUri. query looks the key up and returns a one-row, one-column cursor, which the extract
 * helpers unwrap and close. A write sends a ContentValues map through insert, and the runtime type
 * of each value picks the store method. initialize sets the static fields; it is triggered by
 * onCreate or by the first buildUri, and the same fields serve both the provider side and the
 * client side within a process.
 */
package com.sdk.imp.internal.loader;

import prefs.PreferenceStore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MultiProcessPreferences extends ContentProvider {

    /**
     * Package name plus a fixed suffix. ContentResolver routes calls only to a provider declared
     * with this exact authority.
     */
    public static String authority;

    /**
     * Null until initialize runs with a non-null context. Until then, provider calls fail inside
     * their try blocks and return null or 0.
     */
    public static PreferenceStore preferences = null;

    //格式：authorityUri/$key/$type/$value
    public static Uri authorityUri;

    /**
     * Holds a single pattern: three path segments of any text map to 0x8888, and any other shape
     * gives NO_MATCH.
     */
    public static UriMatcher uriMatcher = null;

    public static PreferenceClient createPreferenceClient(Context context) {
        return new PreferenceClient(context);
    }

    /**
     * query stores booleans as 1 or 0, so any positive int reads as true. A null cursor returns
     * the default, and a non-null cursor is always closed.
     */
    public static boolean extractBoolean(Cursor cursor, boolean defaultValue) {
        if (cursor == null) {
            return defaultValue;
        }
        if (cursor.moveToFirst()) {
            defaultValue = cursor.getInt(0) > 0;
        }
        cursor.close();
        return defaultValue;
    }

    /**
     * Initializes on first use. An empty or null value becomes "value_default" so the URI always
     * carries three segments and matches the pattern. For example, getString("scheme", "") builds
     * .../scheme/string/value_default.
     */
    public static Uri buildUri(Context context, String key, String type, String value) {
        if(authorityUri == null)
        {
            initialize(context);
        }

        if (TextUtils.isEmpty(value)) {
            value = "value_default";
        }
        Uri uri = authorityUri.buildUpon().appendPath(key).appendPath(type).appendPath(value).build();
        StringBuilder sb = new StringBuilder();
        sb.append("uri=");
        sb.append(uri.toString());
        return uri;
    }

    public static int extractInt(Cursor cursor, int defaultValue) {
        if (cursor == null) {
            return defaultValue;
        }
        int result = defaultValue;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public static long extractLong(Cursor cursor, long defaultValue) {
        if (cursor == null) {
            return defaultValue;
        }
        long result = defaultValue;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Maps the "value_default" placeholder back to the caller's default. A stored string that
     * literally equals "value_default" is therefore also reported as the default.
     */
    public static String extractString(Cursor cursor, String defaultValue) {
        if (cursor == null) {
            return defaultValue;
        }
        String result = defaultValue;
        if (cursor.moveToFirst()) {
            String tempString = cursor.getString(0);
            if (!"value_default".equals(tempString)) {
                result = tempString;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * A null context changes nothing. Otherwise each call replaces the store, backed by
     * "market_config", along with the authority, the matcher and the base URI.
     */
    public static void initialize(Context context) {
        if (context != null) {
            preferences = new PreferenceStore(context, "market_config");
            authority = context.getPackageName() + ".us.PREFERENCE_AUTHORITY";
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, "*/*/*", 0x8888);

            authorityUri = Uri.parse("content://" + authority);
        }
    }

    /**
     * Plain aliases for buildUri and the extract helpers; the client calls these.
     */
    public static Uri makeUri(Context context, String key, String type, String value) {
        return buildUri(context, key, type, value);
    }

    public static boolean readBoolean(Cursor cursor, boolean defaultValue) {
        return extractBoolean(cursor, defaultValue);
    }

    public static int readInt(Cursor cursor, int defaultValue) {
        return extractInt(cursor, defaultValue);
    }

    public static long readLong(Cursor cursor, long defaultValue) {
        return extractLong(cursor, defaultValue);
    }

    public static String readString(Cursor cursor, String defaultValue) {
        return extractString(cursor, defaultValue);
    }

    /**
     * No URI code is handled, so this always returns 0 and removes nothing. Keys are removed
     * through insert with a null value instead.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            int uriType = uriMatcher.match(uri);
            switch (uriType) {
                default:
                    break;
            }
        } catch (Exception e) {}
        return 0;
    }

    /**
     * Every URI reports the same single-item MIME type, built from the authority.
     */
    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + authority + ".item";
    }

    /**
     * Always returns null, and exceptions are swallowed, so callers cannot detect a failed write.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri = null;
        try {
            int uriType = uriMatcher.match(uri);
            switch (uriType) {
                case 0x8888:
                    // The URI's segments are not read here: keys come only from the values map,
                    // which is why insertValues can use a fixed placeholder path.
                    Set<Entry<String, Object>> valueSet = values.valueSet();
                    for (Entry<String, Object> temp : valueSet) {
                        Object object = temp.getValue();
                        String key = temp.getKey();

                        // A null value removes the key. Types outside the five listed, such as
                        // Short or byte[], are silently skipped.
                        if (object == null) {
                            preferences.remove(key);
                        } else if ((object instanceof String)) {
                            preferences.putString(key, (String) object);
                        } else if ((object instanceof Boolean)) {
                            preferences.putBoolean(key, (Boolean) object);
                        } else if ((object instanceof Long)) {
                            preferences.putLong(key, (Long) object);
                        } else if ((object instanceof Integer)) {
                            preferences.putInt(key, (Integer) object);
                        } else if ((object instanceof Float)) {
                            preferences.putFloat(key, (Float) object);
                        }

                    }
                    break;
            }
        } catch (Exception e) {}
        return newUri;
    }

    /**
     * Initializes only if nothing in this process has done so yet, and uses the application
     * context. It returns true even when initialization fails.
     */
    @Override
    public boolean onCreate() {
        try {
            if(uriMatcher == null)
            {
                Context context = getContext();
                if(context != null)
                {
                    Context applicationContext = context.getApplicationContext();
                    initialize(applicationContext);
                }
            }
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * An unmatched URI returns a null cursor, which makes the client fall back to its default.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        try {
            int uriType = uriMatcher.match(uri);
            switch (uriType) {
                case 0x8888:
                    String key = uri.getPathSegments().get(0);
                    String type = uri.getPathSegments().get(1);
                    // The third segment is the caller's default as text, and the single column is
                    // named after the key.
                    String defaultValue = uri.getPathSegments().get(2);

                    cursor = new MatrixCursor(new String[] {
                            key
                    });
                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    Object value = defaultValue;
                    // When the key is absent, the default text goes into the row unchanged. For
                    // example, getInt("impression_height", 50) on an empty store puts "50" in the
                    // row, and the cursor's getInt parses it to 50.
                    if (preferences.contains(key)) {
                        if ("string".equals(type)) {
                            value = preferences.getString(key, defaultValue);
                        } else if ("boolean".equals(type)) {
                            // MatrixCursor has no boolean column type, so booleans travel as 1 or
                            // 0, and a default segment of "1" means true.
                            value = preferences.getBoolean(key, "1".equals(defaultValue)) ? 1 : 0;
                        } else if ("long".equals(type)) {
                            value = preferences.getLong(key, Long.valueOf(defaultValue));
                        } else if ("integer".equals(type)) {
                            value = preferences.getInt(key, Integer.valueOf(defaultValue));
                        } else if ("float".equals(type)) {
                            value = preferences.getFloat(key, Float.valueOf(defaultValue));
                        }
                    } else if ("tian_wang_gai_di_hu_bao_ta_zhen_he_yao".equalsIgnoreCase(key)) {
                        // dumps every stored key and value
                        Map<String, ?> map = preferences.getAll();
                        // Reached only when this key is not itself stored. A null or empty map
                        // leaves the default text in the row.
                        if (map != null && !map.isEmpty()) {
                            Set<String> keySet = map.keySet();
                            String str = "";
                            for (String string : keySet) {
                                String temp = map.get(string) == null ? "" : map.get(string).toString();
                                str = str + "\nkey = " + string + "; value = " + temp;
                            }
                            value = str;
                        }
                    }
                    // The cursor always gets exactly one value, which the extract helpers read
                    // from column 0.
                    builder.add(value);
                    break;
                default:
                    break;
            }
            return cursor;
        } catch (Exception e) {}
        return cursor;
    }

    /**
     * No URI code is handled, so this always returns 0 and changes nothing. Writes go through
     * insert.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            int uriType = uriMatcher.match(uri);
            switch (uriType) {
                default:
                    break;
            }
        } catch (Exception e) {}
        return 0;
    }

    /**
     * Client side of the provider: each call goes through the context's ContentResolver. With a
     * null context, getters return their defaults and putters do nothing.
     */
    public static class PreferenceClient {

        public Context context;

        public PreferenceClient(Context context) {
            this.context = context;
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            if(context != null)
            {
                // true is encoded as "1" and false as "0", which matches the "1".equals check in
                // query.
                Uri uri = makeUri(context, key, "boolean", defaultValue ? "1" : "0");
                defaultValue = readBoolean(context.getContentResolver().query(uri, null, null, null, null), defaultValue);
            }
            return defaultValue;
        }

        public int getInt(String key, int defaultValue) {
            if(context != null)
            {
                Uri uri = makeUri(context, key, "integer", String.valueOf(defaultValue));
                defaultValue = readInt(context.getContentResolver().query(uri, null, null, null, null), defaultValue);
            }
            return defaultValue;
        }

        public long getLong(String key, long defaultValue) {
            if(context != null)
            {
                Uri uri = makeUri(context, key, "long", String.valueOf(defaultValue));
                defaultValue = readLong(context.getContentResolver().query(uri, null, null, null, null), defaultValue);
            }
            return defaultValue;
        }

        public String getString(String key, String defaultValue) {
            if(context != null)
            {
                Uri uri = makeUri(context, key, "string", defaultValue);
                defaultValue = readString(context.getContentResolver().query(uri, null, null, null, null), defaultValue);
            }
            return defaultValue;
        }

        public void insertValues(ContentValues values) {
            try {
                if(context != null)
                {
                    // The path is a fixed placeholder that only has to match the three-segment
                    // pattern. Any Throwable is swallowed, so a failed write goes unnoticed and
                    // later reads return the default.
                    Uri uri = makeUri(context, "key", "type", "value_default");
                    context.getContentResolver().insert(uri, values);
                }

            } catch(Throwable e) {
            }
        }

        public void putBoolean(String key, boolean value) {
            if(context != null)
            {
                ContentValues defaultValues = new ContentValues();
                // ContentValues boxes the value as a Boolean, so insert's instanceof chain picks
                // putBoolean. The int, long and String putters rely on the same dispatch.
                defaultValues.put(key, value);
                insertValues(defaultValues);
            }
        }

        public void putInt(String key, int value) {
            if(context != null)
            {
                ContentValues defaultValues = new ContentValues();
                defaultValues.put(key, value);
                insertValues(defaultValues);
            }
        }

        public void putLong(String key, long value) {
            if(context != null)
            {
                ContentValues defaultValues = new ContentValues();
                defaultValues.put(key, value);
                insertValues(defaultValues);
            }
        }

        public void putString(String key, String value) {
            if(context != null)
            {
                ContentValues defaultValues = new ContentValues();
                // A null value reaches insert as null, so putString(key, null) removes the key.
                defaultValues.put(key, value);
                insertValues(defaultValues);
            }
        }
    }

}
