/*
 * Contract for screens that set up views and attach event handlers.
 */
package com.telletec.xfgj.ui.base;

public interface IUi {

	public void initViews();
	
	public void initEvents();
	
}
