package com.telletec.xfgj.service;

import java.io.Serializable;

/**
 * A released version as /app/checkVersion.do answers it in "data" (filled by fastjson through the
 * setters). UpdateService hands it to NewVersionUI as the "version" extra.
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 版本号（整数），与 BuildConfig.VERSION_CODE 比较 */
    private int versioncode;
    /** 版本名称 */
    private String versionname;
    /** 更新说明 */
    private String versionremark;
    /** APK 下载地址 */
    private String downloadurl;

    public Version() {
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getVersionremark() {
        return versionremark;
    }

    public void setVersionremark(String versionremark) {
        this.versionremark = versionremark;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
}
