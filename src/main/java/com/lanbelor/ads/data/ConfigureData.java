/*
 * Carries the configuration payload: an app id, the list of controllers with their ad sources, the
 * ip_country string and the do_not_sell_region value, all set by Gson from the annotated keys. The
 * shape of the two JSON trees is not fixed by this class, so interpreting them is left to whoever
 * reads the getters. The setters let a caller build or patch an instance by hand.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Configuration payload of a response; config and configGlobal may be absent and are held as JsonElement
 * values.
 */
@Keep
public class ConfigureData {

    @SerializedName(value = "app_id")
    private int appid;

    /**
     * Null when the key is absent; each JSON element becomes one ControllerData.
     */
    @SerializedName(value = "controller")
    private List<ControllerData> controller;

    @SerializedName(value = "config")
    private JsonElement config;

    @SerializedName(value = "ip_country")
    private String ipCountry;

    @SerializedName(value = "config_global")
    @Nullable
    private JsonElement configGlobal;

    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName(value = "do_not_sell_region")
    private int doNotSellRegion;

    public int getAppid() {
        return appid;
    }

    /**
     * May return null when the key was absent, so callers must check before walking the tree.
     */
    public @Nullable
    JsonElement getConfig() {
        return config;
    }

    public @Nullable
    JsonElement getConfigGlobal() {
        return configGlobal;
    }

    public List<ControllerData> getController() {
        return controller;
    }

    public int getDoNotSellRegion() {
        return doNotSellRegion;
    }

    public String getIpCountry() {
        return ipCountry;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setConfig(JsonElement config) {
        this.config = config;
    }

    public void setConfigGlobal(JsonElement configGlobal) {
        this.configGlobal = configGlobal;
    }

    public void setController(List<ControllerData> controller) {
        this.controller = controller;
    }

    public void setIpCountry(String ipCountry) {
        this.ipCountry = ipCountry;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints both JSON trees in full, so the text can be long.
        return "ConfigureData{" +
                "appid=" + appid +
                ", controller=" + controller +
                ", config=" + config +
                ", ipCountry='" + ipCountry + '\'' +
                ", configGlobal=" + configGlobal +
                ", doNotSellRegion=" + doNotSellRegion +
                '}';
    }
}
