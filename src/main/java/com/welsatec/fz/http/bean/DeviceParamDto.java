/*
 * Mutable holder for device and request fields, with one getter and one setter per field and no
 * other logic. imei, oaid and androidId start as empty strings, so reading them before any setter
 * gives "" rather than null. appVersion, unionId, channel, coid, ncoid, nonce and timestamp start
 * as null.
 */
package com.welsatec.fz.http.bean;

public class DeviceParamDto {
    private String appVersion;
    private String unionId;
    private String channel;
    private String coid;

    private String ncoid;

    private String imei = "";

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Declared after its accessors. Field order has no effect on the getter and setter above.
     */
    private String oaid = "";


    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * nonce and timestamp are only stored here. Nothing in this class fills them.
     */
    private String nonce;
    private String timestamp;
    private String androidId="";


    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCoid() {
        return coid;
    }

    public void setCoid(String coid) {
        this.coid = coid;
    }

    public String getNcoid() {
        return ncoid;
    }

    public void setNcoid(String ncoid) {
        this.ncoid = ncoid;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

}
