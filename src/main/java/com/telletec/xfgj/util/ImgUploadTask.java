package com.telletec.xfgj.util;

import com.alibaba.fastjson.JSONObject;
import com.telletec.xfgj.net.HttpPostClient;
import com.telletec.xfgj.net.MyAsyncTask;
import com.telletec.xfgj.net.Net;

import java.io.File;

/**
 * Uploads one image (bytes or a file, under the key "file") with the page's extra form fields.
 * A reply of type "1" hands its data (the image url) to callback(); any other reply, or none,
 * toasts getMsg().
 */
public abstract class ImgUploadTask extends MyAsyncTask<Void, Void, Void> {

    private String url;
    private byte[] bytes;
    private File file;
    private String params;

    /**
     * @param url    upload url, host appended when relative; blank: Net.getUploadServerUrl()
     * @param params JSON object of extra form fields; blank: none
     */
    public ImgUploadTask(String url, byte[] bytes, String params) {
        this.url = url;
        this.bytes = bytes;
        this.params = params;
    }

    public ImgUploadTask(String url, File file, String params) {
        this.url = url;
        this.file = file;
        this.params = params;
    }

    /**
     * The uploaded image's url, on the UI thread.
     */
    public abstract void callback(String url);

    @Override
    protected Void doInBackground(Void... voids) {
        String uploadUrl = StringUtils.isBlank(url) ? Net.getUploadServerUrl() : Net.checkAppendHost(url);
        String[] keys = null;
        String[] vals = null;
        if (StringUtils.isNotBlank(params)) {
            JSONObject json = JSONObject.parseObject(params);
            if (json != null) {
                keys = json.keySet().toArray(new String[0]);
                vals = new String[keys.length];
                for (int ix = 0; ix < keys.length; ix++) {
                    vals[ix] = json.getString(keys[ix]);
                }
            }
        }
        String ret;
        if (bytes != null) {
            ret = HttpPostClient.sendReqFileV2(uploadUrl, "file", bytes, keys, vals);
        } else {
            ret = HttpPostClient.sendReqFileV2(uploadUrl, "file", file, keys, vals);
        }
        JSONObject json = null;
        if (StringUtils.isNotBlank(ret)) {
            try {
                json = JSONObject.parseObject(ret);
            } catch (Exception e) {
            }
        }
        setResult(json);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isOk()) {
            callback(result.getString("data"));
        } else {
            ToastUtil.show(getMsg());
        }
    }
}
