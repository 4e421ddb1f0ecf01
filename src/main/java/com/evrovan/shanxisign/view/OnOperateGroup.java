/*
 * Callbacks for edit and delete, each given the tapped row position.
 */
package com.evrovan.shanxisign.view;

public interface OnOperateGroup
{

	public void onEdit(int position);

	public void onDelete(int position);

}
