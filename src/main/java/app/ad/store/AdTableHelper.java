/*
 * Maps ad records between an SQLite table, JSON objects and the Ad model. createTable defines the
 * columns, and fromCursor and toContentValues read and write them under the same column names.
 * fromJson builds an Ad from a JSON object, deriving some fields from its dlink and tact strings.
 * Each of the three conversions also calls BrowserAgentManager.setBrowserAgent with a value
 * derived from the ad's ctype, so converting an ad changes that shared setting as a side effect.
 */
package app.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sdk.imp.base.BrowserAgentManager;
import com.sdk.imp.internal.loader.Ad;

import java.math.BigDecimal;

import org.json.JSONObject;

public abstract class AdTableHelper {
    /**
     * Public and mutable; nothing in this class reads it.
     */
    public static int version = 3;

    /**
     * IF NOT EXISTS makes repeated calls harmless, but an existing table also keeps its old
     * columns when this list changes. The table name is concatenated straight into the SQL, so it
     * must be a valid identifier. _id is an INTEGER PRIMARY KEY, so SQLite assigns it when no
     * value is supplied, and toContentValues never supplies one. There is no dlink column: only
     * the durl and wurl values derived from it are stored.
     */
    public static void createTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "desc TEXT," +
                "logo TEXT," +
                "pkg TEXT," +
                "curl TEXT," +
                "download_num TEXT," +
                "rating DOUBLE," +
                "style INTEGER," +
                "ctype INTEGER," +
                "bagp TEXT," +
                "button_txt TEXT," +
                "ad TEXT," +
                "tact TEXT," +
                "durl TEXT," +
                "clk_tack TEXT," +
                "imp_tack TEXT," +
                "create_time INTEGER," +
                "pos TEXT," +
                "is_show INTEGER," +
                "adid INTEGER," +
                "bdt INTEGER," +
                "ad_status INTEGER," +
                "width INTEGER," +
                "height INTEGER," +
                "wurl TEXT," +
                "pcache INTEGER," +
                "eday INTEGER," +
                "sday INTEGER," +
                "imp INTEGER," +
                "fw INTEGER," +
                "price FLOAT"+
                ");");
    }

    /**
     * The cursor must already be positioned on a row of a table made by createTable. A null cursor
     * gives null, unlike fromJson, which never returns null. Each column is looked up by name, so
     * column order in the table does not matter.
     */
    public static Ad fromCursor(Cursor cursor) {
        if (cursor == null) return null;
        Ad ad = new Ad();
        ad.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        ad.setPicUrl(cursor.getString(cursor.getColumnIndex("logo")));
        ad.setPkg(cursor.getString(cursor.getColumnIndex("pkg")));
        ad.setPkgUrl(cursor.getString(cursor.getColumnIndex("curl")));
        ad.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        ad.setDownloadNum(cursor.getString(cursor.getColumnIndex("download_num")));
        ad.setRating(cursor.getDouble(cursor.getColumnIndex("rating")));
        ad.setMtType(cursor.getInt(cursor.getColumnIndex("ctype")));
        ad.setAppShowType(cursor.getInt(cursor.getColumnIndex("style")));
        ad.setBackground(cursor.getString(cursor.getColumnIndex("bagp")));
        ad.setButtonTxt(cursor.getString(cursor.getColumnIndex("button_txt")));
        ad.setHtml(cursor.getString(cursor.getColumnIndex("ad")));
        ad.setExtension(cursor.getString(cursor.getColumnIndex("tact")));
        ad.setDeepLink(cursor.getString(cursor.getColumnIndex("durl")));
        ad.setClickTrackingUrl(cursor.getString(cursor.getColumnIndex("clk_tack")));
        ad.setThirdImpUrl(cursor.getString(cursor.getColumnIndex("imp_tack")));
        ad.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        ad.setPosid(cursor.getString(cursor.getColumnIndex("pos")));
        ad.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
        ad.setAppId(cursor.getInt(cursor.getColumnIndex("adid")));
        ad.setBrandType(cursor.getInt(cursor.getColumnIndex("bdt")));
        ad.setStatus(cursor.getInt(cursor.getColumnIndex("ad_status")));
        ad.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        ad.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        ad.setLand_url(cursor.getString(cursor.getColumnIndex("wurl")));
        ad.setEday(cursor.getInt(cursor.getColumnIndex("eday")));
        ad.setSday(cursor.getInt(cursor.getColumnIndex("sday")));
        ad.setImp(cursor.getInt(cursor.getColumnIndex("imp")));
        ad.setPcache(cursor.getInt(cursor.getColumnIndex("pcache")));
        ad.setFw(cursor.getInt(cursor.getColumnIndex("fw")));
        ad.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
        // Same shared side effect as in fromJson and toContentValues, driven by the ctype just
        // read.
        BrowserAgentManager.setBrowserAgent(BrowserAgentManager.BrowserAgent.fromHeader(ad.getMtType()));

        return ad;
    }

    public static Ad fromJson(String posid, JSONObject jsonObject) {
        Ad ad = new Ad();


        // A null object yields a default Ad with none of the fields below set, rather than null.
        if(jsonObject == null)
            return ad;

        // Missing string keys become empty strings and missing numeric keys become zero, so a
        // partial object still fills every field.
        ad.setTitle(jsonObject.optString("title",""));
        ad.setDesc(jsonObject.optString("desc",""));
        ad.setPicUrl(jsonObject.optString("logo",""));
        ad.setPkg(jsonObject.optString("pkg",""));
        ad.setPkgUrl(jsonObject.optString("curl",""));
        ad.setDownloadNum(jsonObject.optString("download_num",""));
        ad.setRating(jsonObject.optDouble("rating",0.0));
        ad.setMtType(jsonObject.optInt("ctype",0));
        ad.setAppShowType(jsonObject.optInt("style",0));
        ad.setBackground(jsonObject.optString("bagp",""));
        ad.setButtonTxt(jsonObject.optString("button_txt",""));
        ad.setHtml(jsonObject.optString("ad",""));
        ad.setExtension(jsonObject.optString("tact",""));
        ad.setClickTrackingUrl(jsonObject.optString("clk_tack",""));
        ad.setThirdImpUrl(jsonObject.optString("imp_tack",""));
        // Without create_time, the ad is stamped with the time of parsing.
        ad.setCreateTime(jsonObject.optLong("create_time", System.currentTimeMillis()));
        // A non-empty posid argument overrides the object's own pos. With a null or empty
        // argument, pos is used, and optString without a default gives an empty string when pos is
        // absent.
        if (!TextUtils.isEmpty(posid)) {
            ad.setPosid(posid);
        } else {
            ad.setPosid(jsonObject.optString("pos"));
        }
        ad.setShow(jsonObject.optInt("is_show", 0));
        ad.setAppId(jsonObject.optInt("adid", 0));
        ad.setBrandType(jsonObject.optInt("bdt", 0));
        ad.setStatus(jsonObject.optInt("ad_status", 0));
        // No explicit default is given here, so a missing width or height becomes 0.
        ad.setWidth(jsonObject.optInt("width"));
        ad.setHeight(jsonObject.optInt("height"));
        // dlink must be set first, because the deep link and landing URL on the next two lines are
        // extracted from it by name through the Ad's own helper.
        ad.setDlink(jsonObject.optString("dlink", ""));
        ad.setDeepLink(ad.getColumsFromExt("durl",ad.getDlink()));
        ad.setLand_url(ad.getColumsFromExt("wurl",ad.getDlink()));
        // eday, sday and imp are read from the tact extension string set above, with -1 passed as
        // the default; pcache gets 60 as its default.
        ad.setEday(ad.getIntValueColumsFromExt("eday",ad.getExtension(),-1));
        ad.setSday(ad.getIntValueColumsFromExt("sday",ad.getExtension(),-1));
        ad.setImp(ad.getIntValueColumsFromExt("imp",ad.getExtension(),-1));
        ad.setPcache(ad.getIntValueColumsFromExt("pcache",ad.getExtension(),60));

        ad.setFw(jsonObject.optInt("fw", 0));
        // BigDecimal.valueOf goes through the double's shortest decimal string before narrowing to
        // float. For example, 1.23 becomes BigDecimal 1.23 and then 1.23f.
        ad.setPrice(BigDecimal.valueOf(jsonObject.optDouble("price",0.0)).floatValue());
        BrowserAgentManager.setBrowserAgent(BrowserAgentManager.BrowserAgent.fromHeader(ad.getMtType()));

        return ad;
    }

    /**
     * toContentValues uses this for the first six text columns, so those are stored as empty
     * strings instead of NULL.
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static ContentValues toContentValues(Ad ad) {
        ContentValues values = new ContentValues();
        try {
            values.put("title", nullToEmpty(ad.getTitle()));
            values.put("logo", nullToEmpty(ad.getPicUrl()));
            values.put("pkg", nullToEmpty(ad.getPkg()));
            values.put("curl", nullToEmpty(ad.getPkgUrl()));
            values.put("desc", nullToEmpty(ad.getDesc()));
            values.put("download_num", nullToEmpty(ad.getDownloadNum()));
            values.put("rating", ad.getRating());
            values.put("ctype", ad.getMtType());
            values.put("style", ad.getAppShowType());
            // From here on, values are put exactly as the getters return them, so a null string is
            // stored as SQL NULL.
            values.put("bagp", ad.getBackground());
            values.put("button_txt", ad.getButtonTxt());
            values.put("ad", ad.getHtml());
            values.put("tact", ad.getExtension());
            values.put("durl", ad.getDeepLink());
            values.put("clk_tack", ad.getClickTrackingUrl());
            values.put("imp_tack", ad.getThirdImpUrl());
            values.put("create_time", ad.getCreateTime());
            values.put("pos", ad.getPosid());
            // The boolean is stored as 1 or 0 in the INTEGER is_show column, which fromCursor
            // reads back with getInt.
            values.put("is_show", ad.isShowed() ? 1 : 0);
            values.put("adid", ad.getAppId());
            values.put("bdt", ad.getBrandType());
            values.put("ad_status", ad.getStatus());
            values.put("width", ad.getWidth());
            values.put("height", ad.getHeight());
            values.put("wurl", ad.getLand_url());
            // The casts select the Long overload of put; the stored integer is the same.
            values.put("eday", (long) ad.getEday());
            values.put("sday", (long) ad.getSday());
            values.put("imp", ad.getImp());
            values.put("pcache", ad.getPcache());
            values.put("fw", ad.getFw());
            values.put("price", ad.getPrice());
            BrowserAgentManager.setBrowserAgent(BrowserAgentManager.BrowserAgent.fromHeader(ad.getMtType()));

        } catch (Exception e) {
        }
        // If any getter throws, the values put before it are still returned and the later columns
        // are simply absent.
        return values;
    }

    /**
     * Changes the given ad itself. A non-empty posId is cut at its first underscore, so "1234_2"
     * stores pos "1234", while a posId without an underscore is kept whole. With a null or empty
     * posId, the ad's existing posid is written unchanged.
     */
    public static ContentValues toContentValuesWithPosid(Ad ad, String posId) {

        if (!TextUtils.isEmpty(posId)) {
            String[] strings = posId.split("_");
            ad.setPosid(strings[0]);
        }
        return toContentValues(ad);
    }
}
