/*
 * Single-method callback interface whose implementers refresh their UI when called.
 */
package com.evrovan.shanxisign.baseinterface;

public interface DialogPriorityListener {
	void refreshPriorityUI();
}
