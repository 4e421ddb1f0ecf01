/*
 * Holds the state of one download: its source url, target path and file name, a downloaded count
 * against a total, and whether it is still loading.
 */
package com.evrovan.shanxisign.model;

public class LoadInfo {
	/**
	 * These are the two values mStatus is meant to hold; new objects start at STATUS_LOADING.
	 */
	public  final static int  STATUS_LOADING = 0;
    public  final static int  STATUS_LOADOVER = 1;
	private String mId = null;
	private String mUrl = null;
	private String mPath = null;
	private String mFileName = null;
	private int mDownload = 0;
	private int mTotal =  0;
	private int mStatus= STATUS_LOADING;

	public LoadInfo(){
		
	}
	/**
	 * Leaves mId null; it has to be set through setId.
	 */
	public LoadInfo(String url,String path,String fileName,int download,int total,int status){
		mUrl = url;
		mPath = path;
		mFileName = fileName;
		mDownload = download;
		mTotal = total;
		mStatus = status;
	}
	public String getId(){
		return mId;
	}
	public void setId(String id){
		mId = id;
	}
	public String getUrl(){
		return mUrl;
	}
	public void setUrl(String Url){
		mUrl = Url;
	}
	public String getPath(){
		return mPath;
	}
	public void setPath(String Path){
		mPath = Path;
	}
	public String getFileName(){
		return mFileName;		
	}
	public void setFileName(String FileName){
		mFileName = FileName;
	}
	public int getDownload(){
		return mDownload;
	}
	public void setDownload(int Download){
		mDownload = Download;
	}
	public int getTotal(){
		return mTotal;
	}
	public void setTotal(int Total){
		mTotal = Total;
	}
	public int getStatus(){
		return mStatus;
	}
	public void setStatus(int Status){
		mStatus = Status;
	}



}
