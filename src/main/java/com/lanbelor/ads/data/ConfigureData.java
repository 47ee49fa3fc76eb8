package com.lanbelor.ads.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.i_2;

import json.JsonFieldName;

import java.util.List;

/**
 * Configuration payload of a response; config and configGlobal may be absent and are held as i_2
 * values.
 */
@Keep
public class ConfigureData {

    @JsonFieldName(value = "app_id")
    private int appid;

    @JsonFieldName(value = "controller")
    private List<ControllerData> controller;

    @JsonFieldName(value = "config")
    private i_2 config;

    @JsonFieldName(value = "ip_country")
    private String ipCountry;

    @JsonFieldName(value = "config_global")
    @Nullable
    private i_2 configGlobal;

    /**
     * No setter exists for this field, so it is only filled by deserialization.
     */
    @JsonFieldName(value = "do_not_sell_region")
    private int doNotSellRegion;

    public int getAppid() {
        return appid;
    }

    public @Nullable
    i_2 getConfig() {
        return config;
    }

    public @Nullable
    i_2 getConfigGlobal() {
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

    public void setConfig(i_2 config) {
        this.config = config;
    }

    public void setConfigGlobal(i_2 configGlobal) {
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
