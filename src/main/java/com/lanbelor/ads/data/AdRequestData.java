/*
 * Models the top-level reply whose status, errno and data keys Gson maps here, with the
 * configuration itself nested as a ConfigureData.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdRequestData {

    @SerializedName(value = "status")
    private String status;

    /**
     * A primitive, so it reads 0 when the key is absent from the reply.
     */
    @SerializedName(value = "errno")
    private int errno;

    /**
     * Null when the reply has no data key, so callers must check getConfigure before use.
     */
    @SerializedName(value = "data")
    private ConfigureData configure;

    public ConfigureData getConfigure() {
        return configure;
    }

    public int getErrno() {
        return errno;
    }

    public String getStatus() {
        return status;
    }

    public void setConfigure(ConfigureData configure) {
        this.configure = configure;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "AdRequestData{" +
                "status='" + status + '\'' +
                ", errno=" + errno +
                ", configure=" + configure +
                '}';
    }
}
