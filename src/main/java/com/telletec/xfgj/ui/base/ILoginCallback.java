/*
 * Callback that receives a login result as a code and message.
 */
package com.telletec.xfgj.ui.base;

public interface ILoginCallback {
	
	void result(int code ,String msg);
}
