/*
 * Callbacks for download start, a status-and-size update, an error message and finish.
 */
package com.evrovan.shanxisign.view;

public interface OnDownloadMusic
{
	
	public void onStartDownload();
	
	public void onDownloadStatus( int status, int size );
	
	public void onError( String error );
	
	public void onFinishDownload();
	
}
