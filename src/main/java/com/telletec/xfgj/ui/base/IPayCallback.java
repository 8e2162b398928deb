/*
 * Callback that receives a payment result as a code and message.
 */
package com.telletec.xfgj.ui.base;

public interface IPayCallback {
	
	void result(int code ,String msg);
}
