/*
 * Single callback that receives the index of the selected entry.
 */
package com.evrovan.shanxisign.view;

public interface OnSelectNumber
{

	public void onSelect(int index);

}
