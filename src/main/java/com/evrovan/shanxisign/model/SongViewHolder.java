/*
 * Groups public references to a song row's action buttons and the layout holding them. It has no
 * behaviour of its own.
 */
package com.evrovan.shanxisign.model;

import android.widget.Button;
import android.widget.LinearLayout;

public class SongViewHolder {

	public Button shitingBtn;
	public Button shoucangBtn;
	public Button settoneBtn;
	public Button detailBtn;
	public Button zengsongBtn;
	public Button setBtn;
	public Button deleteBtn;
	public LinearLayout btnLayout;
}
