/*
 * Holds a song's metadata, download progress, tone fields and type, and builds local file paths
 * for the song. checkSD measures free external storage in whole megabytes. Both path builders call
 * checkSD(5) to choose between the app's internal files directory and external storage. They
 * record that choice in the static ShortCut.ifSD. downloaded() compares progress with length.
 */
package com.evrovan.shanxisign.model;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evrovan.shanxisign.util.ShortCut;

import java.io.File;

public class SongDetail {

	private String songid;
	
	private String name;
	
	private String pictureURL;
	
	private String playURL;
	
	private String lyricURL;
	
	private String singerName;
	private String songURL;
	private int songNum;
	private String price;
	private int popularity;
	private int progress;
	private int length;
	public boolean favorite;
	private boolean defaultRingFlag;
	private String toneID;
	private String toneURL;
	private String tonePrice;
	private String toneHint;
	private String date;
	/**
	 * 歌曲类型：普通、 包月
	 */
	private int musicType;
	/**
	 * MUSIC and BOX are per-instance int fields, not constants, and they are the values meant for
	 * musicType.
	 */
	public int MUSIC=1;
	public int BOX=2;
	

	/**
	 * Sets musicType to MUSIC (1). Everything else is null, 0 or false.
	 */
	public SongDetail(){
		musicType=MUSIC;
		date=null;
		songNum = 0;
		songURL=null;
		price=null;
		popularity=0;
		songid=null;
		name=null;
		pictureURL=null;
		playURL=null;
		lyricURL=null;
		popularity=0;
		singerName=null;
		progress=0;
		length=0;
		favorite=false;
		defaultRingFlag=false;
		toneID=null;
		toneURL=null;
		tonePrice=null;
		toneHint=null;
	}
	
	/**
	 * musicType is not assigned here, so it stays 0, which matches neither MUSIC nor BOX. The tone
	 * fields stay null.
	 */
	public SongDetail(String songid, String name, String pictureURL, String playURL,
			String lyricURL, String songURL,
			String singerName, String price, String date, int songNum, int popularity) {
		this.songNum = songNum;
		this.songURL = songURL;
		this.price = price;
		this.popularity = popularity;
		this.songid = songid;
		this.name = name;
		this.pictureURL = pictureURL;
		this.playURL = playURL;
		this.lyricURL = lyricURL;
		this.singerName = singerName;
		this.progress=0;
		this.length=0;
		this.favorite=false;
		this.defaultRingFlag=false;
		this.date = date;
	}

	/**
	 * This pair and setSongsum/getSongsum read and write the same songNum field.
	 */
	public void setsongsum(int songNum) {
		this.songNum = songNum;
	}

	public int getsongsum() {
		return songNum;
	}

	public void setsongURL(String songURL) {
		this.songURL = songURL;
	}

	public String getsongURL() {
		return songURL;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}
	
	public int getPopularity() {
		return popularity;
	}
	
	public void setId(String songid) {
		this.songid = songid;
	}

	public String getId() {
		return songid;
	}
	public String getToneID() {
		return toneID;
	}
	public void setToneID(String toneID) {
		this.toneID = toneID;
	}
	
	public String getToneURL() {
		return toneURL;
	}
	
	public void setToneURL(String toneURL) {
		this.toneURL = toneURL;
	}
	
	public String getTonePrice() {
		return tonePrice;
	}
	
	public void setTonePrice(String tonePrice) {
		this.tonePrice = tonePrice;
	}
	
	public String getToneHint() {
		return toneHint;
	}
	
	public void setToneHint(String toneHint) {
		this.toneHint = toneHint;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public String getName() {
		return name;
	}
	
	public void setSingerName(String Name) {
		this.singerName= Name;
	}

	public String getSingerName() {
		return this.singerName;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}
	
	public String getPictureURL() {
		return pictureURL;
	}
	
	public void setPlayURL(String PlayURL) {
		this.playURL= PlayURL;
	}

	public String getPlayURL() {
		return this.playURL;
	}

	public void setLyricURL(String lyricURL) {
		this.lyricURL = lyricURL;
	}

	public String getLyricURL() {
		return lyricURL;
	}
	
	/**
	 * Free space is available blocks times block size, integer-divided by 1 MiB. For example, 1000
	 * blocks of 4096 bytes is 4,096,000 bytes, which gives 3. The test is strict, so exactly
	 * sizeMb free returns false, and unmounted storage also returns false.
	 */
	public boolean checkSD(int sizeMb){
		boolean ishasSpace = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard = Environment.getExternalStorageDirectory().getPath();    
			StatFs statFs = new StatFs(sdcard);    
			long blockSize = statFs.getBlockSize();    
			long blocks = statFs.getAvailableBlocks();    
			long availableSpare = (blocks * blockSize)/(1024 * 1024);   
			Log.d("剩余空间", "availableSpare = "+availableSpare);    
			 if (availableSpare > sizeMb){
				 ishasSpace = true;
			}
		}
		return ishasSpace;
	}
	
	/**
	 * Returns a path whose file name is name, "-", singerName and ".mp3". For name "A" and
	 * singerName "B" the result ends in "/media/ringtones/A-B.mp3".
	 */
	public String getSettonePath(String playUrl, Context ct){
		//根据播放地址取后缀名，但文件名都用mp3作后缀
		String type = null;
		if(null == playUrl || playUrl.length() == 0){
			type = ".mp3";
		}else{
			int index = playUrl.lastIndexOf(".");
			if (index != -1) {
				type = playUrl.substring(index);
			}else{
				type = ".mp3";
			}
		}
		Log.d("xx",type);
		String filePath = null;
		// With 5 MB or less free, or no mounted card, the path goes under the internal files
		// directory. This branch does not create the directory.
		if (!checkSD(5)){
			ShortCut.ifSD=false;
			filePath = ct.getApplicationContext().getFilesDir().getAbsolutePath();
			Log.d("xx",filePath +"/media/ringtones/" + name + "-" + singerName + ".mp3");
			filePath = filePath +"/media/ringtones/" + name + "-" + singerName + ".mp3";
		}else{
			ShortCut.ifSD=true;
			// The directory path ends in a slash, so the file name is appended directly. Missing
			// directories are created before the name is added.
			filePath = Environment.getExternalStorageDirectory() + "/media/ringtones/"; 
			
			File f = new File(filePath);
			if (!f.exists()) {
				f.mkdir();
				f.mkdirs();
			}
			
			f = new File(filePath);
			Log.d("file","file==exist?"+f.exists());
			
			if(filePath == null){
				filePath = null;
			}else{
				Log.d("xx",filePath + name + "-" + singerName + type);
				filePath = filePath + name + "-" + singerName + ".mp3";
			}
		}
		return filePath;
	}
	
	/**
	 * Unlike getSettonePath, the internal branch keeps the URL's extension. For playUrl "x/y.aac"
	 * with name "A" and singerName "B", the result is "<filesDir>/Gansuring/A-B.aac".
	 */
	public String getFileStorgePath(String playUrl, Context ct){
		String type = null;
		if(null == playUrl || playUrl.length() == 0){
			type = ".mp3";
		}else{
			int index = playUrl.lastIndexOf(".");
			if (index != -1) {
				type = playUrl.substring(index);
			}else{
				type = ".mp3";
			}
		}
		Log.d("xx",type);
		String filePath = null;
		if (!checkSD(5)){
			ShortCut.ifSD=false;
			filePath = ct.getApplicationContext().getFilesDir().getAbsolutePath();
			Log.d("xx",filePath +"/Gansuring/" + name + "-" + singerName + type);
			filePath = filePath +"/Gansuring/" + name + "-" + singerName + type;
		}else{
			ShortCut.ifSD=true;
			// The external branch appends to ShortCut.getStorgePath() with no separator and always
			// uses ".mp3". It returns null when that call returns null.
			filePath = ShortCut.getStorgePath();
			if(filePath == null){
				filePath = null;
			}else{
				Log.d("xx",filePath + name + "-" + singerName + type);
				filePath = filePath + name + "-" + singerName + ".mp3";
			}
		}
		return filePath;
	}

	public void setProgress(int pro){
		this.progress = pro;
	}
	
	public int getProgress(){
		return this.progress;
	}
	
	public void setLength(int len){
		this.length = len;
	}
	
	public int getLength(){
		return this.length;
	}
	
	/**
	 * 获取铃声名字：歌名－歌曲ID歌手名
	 * @return 铃声显示的名字
	 */
	public String getRingtoneTitle() {
		// For name "Rain", songid "12" and singerName "S", this gives "Rain-12S".
		return name+"-"+songid+singerName;
	}
	
	public boolean getDefaultRing(){
		return this.defaultRingFlag;
	}
	
	public boolean downloaded(){
		// With length 500, progress 500 returns true. Both at 0 return false, so a song that never
		// started does not count as downloaded.
		if(this.progress!=0&&this.length==this.progress){
			return true;
		}else{
			return false;
		}
		
	}
	
	public void setDefaultRingFlag(boolean defaultRingFlag) {
		this.defaultRingFlag = defaultRingFlag;
	}

	public boolean isDefaultRingFlag() {
		return defaultRingFlag;
	}
	
	public void setSongsum(int songNum) {
		this.songNum = songNum;
	}

	public int getSongsum() {
		return this.songNum;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public int getMusicType() {
		return musicType;
	}

	public void setMusicType(int musicType) {
		this.musicType = musicType;
	}

	
}
