/*
 * Describes one placement's loading rules: its ids, its list of ad sources, and the load method
 * and time limit kept as the raw strings from JSON. The load method is parsed once and cached
 * under the instance lock, while the time limit is parsed on every call. clone first tries a deep
 * copy through Java serialization, which needs AdData and everything it holds to be Serializable,
 * and otherwise falls back to a shallow copy, so it never returns null.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

@Keep
public class ControllerData implements Cloneable, Serializable {

    @SerializedName(value = "conf_id")
    private String configId;

    @SerializedName(value = "app_placement_id")
    private String unitId;

    @SerializedName(value = "concurrent")
    private String originLoadMethod;

    @SerializedName(value = "ad")
    private List<AdData> adList;

    @SerializedName(value = "timeout")
    private String loadMaxTime;

    /**
     * MIN_VALUE means not yet parsed; the field is not transient, so a serialized deep copy keeps
     * the cached value.
     */
    private int transformedLoadMethod = Integer.MIN_VALUE;

    @Nullable
    private static <T> T deepClone(@Nullable T data) {
        if (data == null) {
            return null;
        }
        T copy = null;
        // Any value reachable from data that is not Serializable makes writeObject throw, and the
        // catch then leaves copy null.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(baos)) {
            out.writeObject(data);
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()))) {
                copy = (T) in.readObject();
            }
        } catch (Exception e) {
            // copy failed; the caller falls back to a shallow clone
        }
        return copy;
    }

    public List<AdData> getAdList() {
        return adList;
    }

    public String getConfigId() {
        return configId;
    }

    public long getLoadMaxTime() {
        // Defaults to 1 when loadMaxTime is null or not a number, e.g. "5000" gives 5000;
        // re-parsed on each call.
        long time = 1;
        try {
            time = Long.valueOf(loadMaxTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public synchronized int getLoadMethod() {
        // Parses once and caches; null or non-numeric text caches 1, e.g. "2" caches 2.
        if (transformedLoadMethod == Integer.MIN_VALUE) {
            try {
                transformedLoadMethod = Integer.parseInt(originLoadMethod);
            } catch (Exception e) {
                transformedLoadMethod = 1;
            }
        }
        return transformedLoadMethod;
    }

    public String getOriginLoadMethod() {
        return String.valueOf(originLoadMethod);
    }

    public String getUnitId() {
        return unitId;
    }

    public void setAdList(List<AdData> adList) {
        this.adList = adList;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setLoadMaxTime(String loadMaxTime) {
        this.loadMaxTime = loadMaxTime;
    }

    /**
     * Replaces the cached value but not originLoadMethod, so the two getters can then disagree.
     */
    public synchronized void setLoadMethod(int loadMethod) {
        transformedLoadMethod = loadMethod;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        // Calls getLoadMethod, so printing fills the cached load method as a side effect.
        return "ControllerData{" +
                "configId='" + configId + "'" +
                "unitId='" + unitId + '\'' +
                ", adList=" + adList +
                ", originLoadMethod=" + getOriginLoadMethod() +
                ", transformedLoadMethod=" + getLoadMethod() +
                ", loadMaxTime=" + loadMaxTime +
                '}';
    }

    @NonNull
    @Override
    public ControllerData clone() {
        ControllerData data = deepClone(this);
        if (data == null) {
            try {
                // Reached only if the serialized copy failed; this shallow copy shares adList with
                // the original.
                data = (ControllerData) super.clone();
            } catch (CloneNotSupportedException e) {
                data = new ControllerData();
                data.setConfigId(configId);
                data.setUnitId(unitId);
                data.originLoadMethod = originLoadMethod;
                data.setLoadMethod(getLoadMethod());
                data.setLoadMaxTime(loadMaxTime);
                data.setAdList(adList);
            }
        }
        return data;
    }
}
