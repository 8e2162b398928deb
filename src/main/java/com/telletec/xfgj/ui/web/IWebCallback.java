/*
 * Declares one callback method that takes any number of untyped arguments.
 */
package com.telletec.xfgj.ui.web;

public interface IWebCallback {

	void callback(Object... args);

}
