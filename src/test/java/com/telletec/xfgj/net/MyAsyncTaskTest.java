/*
 * Checks how MyAsyncTask judges server replies through setResult, isOk and getMsg; doInBackground
 * is empty because no task is executed.
 */
package com.telletec.xfgj.net;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class MyAsyncTaskTest {

    // type "1" is success; a null reply keeps the last one; a blank msg gives Net.ERROR_MSG
    @Test
    public void replyRules() {
        MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... p) {
                return null;
            }
        };
        assertFalse(task.isOk());
        assertEquals(Net.ERROR_MSG, task.getMsg());
        assertTrue(task.setResult(JSONObject.parseObject("{\"type\":\"1\",\"msg\":\"ok\"}")));
        // A null reply still returns true because the earlier success stays in result and keeps
        // its msg.
        assertTrue(task.setResult(null));
        assertEquals("ok", task.getMsg());
        assertEquals("1", task.result.getString("type"));
        assertFalse(task.setResult(JSONObject.parseObject("{\"type\":\"2\",\"msg\":\" \"}")));
        assertEquals(Net.ERROR_MSG, task.getMsg());
    }
}
