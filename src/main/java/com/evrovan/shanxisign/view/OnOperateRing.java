/*
 * Callbacks for trying out, editing or deleting the item at a position.
 */
package com.evrovan.shanxisign.view;

public interface OnOperateRing
{
	
	public void onTryout( int position );
	
	public void onEdit( int position );
	
	public void onDelete( int position );
	
}
