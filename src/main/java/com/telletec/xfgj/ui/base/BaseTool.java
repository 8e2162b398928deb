/*
 * Offers a share method whose body is empty, so it does nothing.
 */
package com.telletec.xfgj.ui.base;

public class BaseTool {
	
	public void share(){
		
	}
}
