/*
 * Base task that reads a server reply of the form {"type": ..., "msg": ...}; the task succeeds
 * only when type is "1".
 */
package com.telletec.xfgj.net;

import com.alibaba.fastjson.JSONObject;
import com.telletec.xfgj.util.StringUtils;
import com.telletec.xfgj.util.ThreadBlockingTask;

public abstract class MyAsyncTask<Params,Progress,Result> extends ThreadBlockingTask<Params, Progress, Result> {

    public JSONObject result;
    public String type;
    public String msg;

    public MyAsyncTask() {
    }

    @Override
    public boolean isOk() {
        return "1".equals(type);
    }

    /**
     * A null result leaves the fields from the previous call in place. The return value is isOk()
     * after the update.
     */
    public boolean setResult(JSONObject result) {
        if (result != null) {
            this.result = result;
            this.type = result.getString("type");
            this.msg = result.getString("msg");
        }
        return isOk();
    }

    /**
     * Falls back to the shared network-error text when the server sent no message or a blank one.
     */
    @Override
    public String getMsg() {
        if (StringUtils.isNotBlank(msg)) {
            return msg;
        } else {
            return Net.ERROR_MSG;
        }
    }
}
