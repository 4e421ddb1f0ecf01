/*
 * Keeps the app's local state in one SQLite database and in SharedPreferences: saved logins, scene
 * modes and signatures, bought and favourite songs and boxes, the current default selection,
 * cached rank pages, pictures, hot words, settings, download progress and server timestamp flags.
 * Table creation and removal come from statements held in string resources, run one per line
 * inside a transaction, and any version change drops and rebuilds everything. Most write methods
 * first query a table for an id and then insert or update, so these methods add each id at most
 * once per table, while shared song and box details sit in the songs and boxes tables and are
 * joined back by id. A preference named DEFAULT_TYPE says whether the defaults table holds ring
 * ids or box ids, and the default methods clear that table whenever they switch it. The timestamp
 * methods compare server values with stored ones and set a changed flag, which callers read and
 * then reset once they have reloaded the data.
 */
package com.evrovan.shanxisign.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.Mode;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.util.ShortCut;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens the database on demand through getWritableDatabase(), so callers need
 * no open or close step; the handle is shared by all methods of one instance.
 */
public class SuperCoolDatabase extends SQLiteOpenHelper{
	private static final String TAG = "SuperCoolDatabase";
	private static final String DATABASE_NAME = "ColorRing";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and recreates every
	 * table, so all saved users, purchases, favourites and cached data are lost.
	 */
	public static final int DATABASE_VERSION = 9;
	
	/**
	 * Table names used when a query is built by string concatenation; other methods write their
	 * table names inline in the SQL.
	 */
	public static final String TABLE_LOCAL = "localcontact";
	public static final String TABLE_DEFAULT = "defaults";
	public static final String TABLE_DEFAULT_TYPE = "defaulttype";
	public static final String TABLE_BOXES = "boxes";
	public static final String TABLE_SONGSINBOX = "songsinboxes";
	public static final String TABLE_FAVOR_BOX = "favoriteboxes";
	public static final String TABLE_FAVOURITES = "favorites";
	public static final String TABLE_MYRINGS = "myrings";
	public static final String TABLE_MYBOX = "myboxes";
	public static final String TABLE_SONGS = "songs";
	public final static String TABLE_RANK = "ranklist";
	public final static String TABLE_RLTimeStamps = "RLTimeStamps";
	
	/**
	 * Used both as the SharedPreferences file name and as the key inside it; the stored value is
	 * DEFAULT_RING or DEFAULT_BOX and tells whether the defaults table holds ring ids or box ids.
	 */
	public final static String DEFAULT_TYPE = "defaulttype";
	public final static String DEFAULT_RING = "0";
	public final static String DEFAULT_BOX  = "1";
	
	public final static String RANK_CLASSIC  = "classic";
	public final static String RANK_INTEREST  = "interest";
	public final static String RANK_MONTH  = "month";
	
	public final static String RANK_CHEAP  = "cheap";
	public final static String RANK_WEEK  = "week";
	public final static String RANK_PROVINCE  = "province";
	
	public final static String RANK_POP  = "pop";
	public final static String RANK_YEAR  = "year";
	public final static String RANK_WHOLE  = "whole";
	
	public final static String RANK_SOUND  = "sound";
	
	public final static String RANK_ORIGINAL  = "original";
	
	public final static String RANK_OTHERS  = "others";
	
	public final static String RANK_RECOMMEND  = "recommend";
	
	public final static String AUTO_LOGIN = "supercool.autologin";
	/**
	 * These values go into the recorded column of the users table through the addUser overloads.
	 */
	public final static String AUTO_LOGIN_YES = "1";
	public final static String AUTO_LOGIN_NO = "0";
	
	public final static String REMEMBER_PWD_YES = "1";
	public final static String REMEMBER_PWD_NO = "0";
	
	public final static String ONLINE_FIRST = "supercool.firstlogin";
	
	private final Context mContext;
    
	private long pretime = 0;	
	private long nowtime = 0;
	private long temppretime = 0;
	
	
	public SuperCoolDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}


	/**
	 * Writes "0" (DEFAULT_RING) to the default-type preference before building tables, so
	 * isDefaultSong and isDefaultBox start in ring mode; this also runs after onUpgrade, which
	 * resets the preference.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		writeSharedPreferences(DEFAULT_TYPE, DEFAULT_TYPE, "0");
		// Each line of the resource string is one SQL statement, so a statement must not span
		// lines.
		String[] sql = mContext.getString(R.string.ColorRing_onCreate).split("\n");
		// All creation statements commit together; if one throws SQLException,
		// setTransactionSuccessful is skipped and endTransaction rolls back, the exception is
		// swallowed, and onCreate still returns normally and logs.
		db.beginTransaction();
 		try
 		{
 			execSQLs(db, sql);
 			db.setTransactionSuccessful();
 		}
 		catch (SQLException e)
 		{
 			
 		}
 		finally
 		{
 			db.endTransaction();
 		}
		Log.i(TAG, "Create database");
	}

	/**
	 * Ignores oldVersion and newVersion: every upgrade drops all tables and reruns onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.i(TAG, "Update database");
		dropDatabase(db);
		onCreate(db);
	}

	/**
	 * Runs the removal statements from the onRemove resource under one transaction; on
	 * SQLException it returns early, but the finally block still ends the transaction, which rolls
	 * it back.
	 */
	private void dropDatabase(SQLiteDatabase db)
	{
		String[] sql = mContext.getString(R.string.ColorRing_onRemove).split("\n");
		db.beginTransaction();
		try
		{
			execSQLs(db, sql);
			db.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			return;
		}
		finally
		{
			db.endTransaction();
		}
	}


	/**
	 * Statements run in array order; blank or whitespace-only lines, such as an empty line between
	 * statements, are skipped because execSQL would reject them, and any SQLException goes
	 * straight to the caller's transaction.
	 */
	private void execSQLs(SQLiteDatabase db, String[] sql)
	{
 		for (String sqlTemp : sql)
 		{
 			if (sqlTemp.trim().length() > 0)
 			{
				Log.i(TAG, sqlTemp);
 				db.execSQL(sqlTemp);
 			}
 		}
	}


	/**
	 * Seeds the mode table only when it is empty and returns false as soon as any row exists. With
	 * an empty table and three modes it runs three inserts and returns true; the inserts are not
	 * wrapped in a transaction, so if the second throws, the first stays stored and the exception
	 * reaches the caller.
	 */
	public boolean setMode(Mode[] arrayMode) throws Exception
	{		
		boolean returnValue = true;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM mode", null);
        if(cursor.getCount()==0)
        { 
			String sql = "INSERT INTO mode ( id , name , volume , shake , match , ringid , ringname)  VALUES (?, ?, ?, ?, ? , ? , ? )";
        	
			for(int i = 0 ; i < arrayMode.length ;++i)
			{
					Object []params = new Object[7];
					
					params[0] = arrayMode[i].getModeId();
					params[1] = arrayMode[i].getModeName();
					params[2] = arrayMode[i].getModeVolume();
					// Booleans are stored as 1 or 0; getCurrentMode turns them back with == 1.
					params[3] = (arrayMode[i].isModeShake())?1:0;
					params[4] = (arrayMode[i].isModeMatch())?1:0;
					params[5] = arrayMode[i].getModeRingId();
					params[6] = arrayMode[i].getModeRingName();
					
				try
				{	
				getWritableDatabase().execSQL(sql, params);
				} 
			catch (Exception e) 
				{
				throw e;
				}
        	}
        cursor.close();
        return(returnValue);
        }
        else
        {
        return(false);	
        }
	}
	
	
	/**
	 * Looks the mode up by id and returns false when no row exists; the name column is left
	 * unchanged, only volume, shake, match and the ring fields are rewritten.
	 */
	public boolean updateCurrentMode(Mode currentMode) throws Exception 
	{
		boolean returnValue = true;	
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM mode WHERE id = '"+ currentMode.getModeId() +"'", null);
     	if(cursor.getCount() != 0)
     	{
   
	        	Object []params = new Object[6];
 	        	String sql = "UPDATE mode SET volume = ?, shake  = ?, match = ? , ringid = ? , ringname = ? WHERE id = ?  " ;	 
	        	params[0] =   currentMode.getModeVolume() ;	
	        	params[1] =  (currentMode.isModeShake())?1:0;     
	        	params[2] =  (currentMode.isModeMatch())?1:0;   
	        	params[3] =   currentMode.getModeRingId();
	        	params[4] =   currentMode.getModeRingName();
	        	params[5] =   currentMode.getModeId();	 
	        try
	        {	
	        getWritableDatabase().execSQL(sql, params);	
	        }
	        catch (Exception e) 
	        {
	        throw e;
	        }		
     	}
		else
		{
		cursor.close();
		returnValue = false;
		}
		return (returnValue);
	}
	
	
	
	
	/**
	 * Returns null when no mode has this id; otherwise reads the first row by column position 0 to
	 * 6, so the mode table's column order must match the INSERT order in setMode.
	 */
	public Mode getCurrentMode(int currentModeId)
	{

		Mode currentMode = null;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM mode WHERE id = '"+ currentModeId +"'", null);
     	if(cursor.getCount() != 0)
     	{
     		
			cursor.moveToFirst();
			currentMode = new Mode();
			
			int column = 0 ;
			currentMode.setModeId(cursor.getInt(column++));
			currentMode.setModeName(cursor.getString(column++));
			currentMode.setModeVolume(cursor.getInt(column++));
			// Any stored value other than exactly 1 reads back as false.
			currentMode.setModeShake((cursor.getInt(column++))==1);
			currentMode.setModeMatch((cursor.getInt(column++))==1);
			currentMode.setModeRingId(cursor.getString(column++));
			currentMode.setModeRingName(cursor.getString(column++));
		 
			 cursor.close();
     	}else
     	{
		 cursor.close();
     	}
		return (currentMode);
	}
	
	
	
	/**
	 * Seeds signdetails only when the table is empty, otherwise returns false without writing;
	 * like setMode it has no transaction and rethrows the first insert failure.
	 */
	public boolean setSignDetails(SceneSign[] arraySceneSign) throws Exception
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM signdetails", null);
		if(cursor.getCount()==0)
		{ 
			String sql = "INSERT INTO signdetails ( id , name , signature , time , numerlist , contactlist)  VALUES (?, ?, ?, ?, ? ,?)";
			
			for(int i = 0 ; i < arraySceneSign.length ;++i)
			{
					Object []params = new Object[6];
					
					params[0] = arraySceneSign[i].getSceneId();
					params[1] = arraySceneSign[i].getSceneName();
					params[2] = arraySceneSign[i].getSignature();
					params[3] = arraySceneSign[i].getTime();
					// Null contact strings are stored as empty strings. The column named numerlist
					// receives getNameString() and contactlist receives getNumberString();
					// getSignDetails reads them back by position in the same order, so the pair
					// round-trips.
					params[4] = (arraySceneSign[i].getNameString() == null)?"":arraySceneSign[i].getNameString();
					params[5] = (arraySceneSign[i].getNumberString() == null)?"":arraySceneSign[i].getNumberString();
					
				try
				{	
					getWritableDatabase().execSQL(sql, params);
				} 
			catch (Exception e) 
			{
				throw e;
			}
			}
        cursor.close();

        return(true);	
        }
        else
        {
        return(false);	
        }
    }
	
	
	
	/**
	 * Returns false when no row has this scene id; unlike setSignDetails it writes null contact
	 * strings as given instead of turning them into empty strings.
	 */
	public boolean updateSignDetails(SceneSign sceneSign) throws Exception
	{
		boolean returnValue = true;		
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM signdetails WHERE id = ?", new String[]{sceneSign.getSceneId()});
		if(cursor.getCount()!=0)
		{
		    String sql = "UPDATE signdetails SET name = ?, signature  = ?, time = ? , numerlist = ? ,contactlist = ? WHERE id = ? ";	
		    Object []params = {sceneSign.getSceneName(),
 	        	sceneSign.getSignature(),
 	        	sceneSign.getTime(),
 	        	sceneSign.getNameString(),
 	        	sceneSign.getNumberString(),
 	        	sceneSign.getSceneId()};	 
	 		try
	 		{
	 			getWritableDatabase().execSQL(sql, params);
	 		} 
	 		catch (Exception e) 
	 		{
	 			throw e;
	 		} 
		}
		else
		{
			cursor.close();
			returnValue = false;
		}		
		return(returnValue);
	}
	
	
	/**
	 * Returns null when the id is unknown; otherwise fills a SceneSign from the first row by
	 * column position, passing columns 4 and 5 together to setContactList.
	 */
	public SceneSign getSignDetails(String signID)
	{
		SceneSign sceneSign = null;
		
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM signdetails WHERE id = ?", new String[]{signID});
		if(cursor.getCount()!=0)
		{
			cursor.moveToFirst(); 
			sceneSign = new SceneSign();
			
			int column = 0 ;
	 		sceneSign.setSceneId(cursor.getString(column++));
	 		sceneSign.setSceneName(cursor.getString(column++));
	 		sceneSign.setSignature(cursor.getString(column++));
	 		sceneSign.setTime(cursor.getString(column++));
	 		String nameList = cursor.getString(column++);
	 		String numberList = cursor.getString(column++);
	 		sceneSign.setContactList(nameList, numberList);

			cursor.close();
		}
		else
		{
			cursor.close();
		}
		return sceneSign;
	}
	
	
	/**
	 * Shorthand that saves the user with recorded set to AUTO_LOGIN_NO ("0").
	 */
	public boolean addUser(String pnum, String psw)
	{
		return addUser(pnum, psw,AUTO_LOGIN_NO);
	}
	
	/**
	 * Maps the flag to "1" or "0" for the recorded column.
	 */
	public boolean addUser(String pnum, String psw,boolean bAutoLogin)
	{
		if(bAutoLogin)
			return addUser(pnum, psw,AUTO_LOGIN_YES);
		else
			return addUser(pnum, psw,AUTO_LOGIN_NO);
	}

	/**
	 * Upserts by phone number: an existing row gets the new password, recorded value and a fresh
	 * local timestamp, otherwise a row is inserted. The timestamp is what getUsers and
	 * getLastestUser sort on, so the user saved last is listed first. Always returns true; an SQL
	 * error surfaces as an exception instead.
	 */
	public boolean addUser(String pnum, String psw,String rem_pwd) {
	
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM users WHERE phoneNumber = ?", new String[]{pnum});
		if(cursor!=null && cursor.getCount()!=0)
		{
			Object []params = {psw,rem_pwd,pnum};	
			String sql = "UPDATE users SET pwd=?, recorded=? ,date=datetime('now', 'localtime') WHERE phoneNumber=?";
			getWritableDatabase().execSQL(sql, params);
			cursor.close();
		}else
		{
			String sql = "INSERT INTO users (phoneNumber, pwd, recorded,date) VALUES ( ?, ?, ?,datetime('now', 'localtime'))";
			Object []params = {pnum,psw,rem_pwd};	
			getWritableDatabase().execSQL(sql, params);
			cursor.close();
		}
		return true;
	}
	
	/**
	 * Counts rows by loading them all into a cursor.
	 */
	public int getUserCount()
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM users", null);
		return cursor.getCount();
	}
	
	/**
	 * Returns at most the ten most recently saved users, newest first; with 15 stored rows only
	 * the first 10 of the date-descending query are read. Columns 1 to 3 are passed to
	 * SuperCoolUser by position and column 0 is skipped.
	 */
	public List<SuperCoolUser> getUsers()
	{
		List<SuperCoolUser> users = new ArrayList<SuperCoolUser>(); 
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM users ORDER BY date DESC", null);// 将最后登录的放在前面显示！
		if(cursor!=null && cursor.getCount() > 0)
		{
			int count = cursor.getCount()>10?10:cursor.getCount();
			for(int i=0;i<count;i++)
			{
				cursor.moveToNext();
    	    	SuperCoolUser user = new SuperCoolUser(cursor.getString(1), cursor.getString(2),cursor.getString(3));
    	    	users.add(user);
			}
		}
		cursor.close();
		return users;
	}
	
	
	/**
	 * Returns null while ShortCut.logout is set, and also when the users table is empty; otherwise
	 * the row with the latest date. A query exception is only printed.
	 */
	public SuperCoolUser getLastestUser()
	{
		SuperCoolUser u = null;
		if(!ShortCut.logout)
		{
			Cursor cursor = null;
			SQLiteDatabase db = getWritableDatabase();
			try{
				cursor = db.rawQuery("SELECT * FROM users ORDER BY date DESC", null);// 将最后登录的放在前面显示！
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			if(cursor!=null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				u = new SuperCoolUser(cursor.getString(1), cursor.getString(2),cursor.getString(3));
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return u;
	}
	
	
	public void delUser(String phoneNumber)
	{
	    String sql = "DELETE FROM users WHERE phoneNumber=?";
	    getWritableDatabase().execSQL(sql, new Object[]{phoneNumber});
	}
	
	public void delAllUser()
	{
	    String sql = "DELETE FROM users";
	    getWritableDatabase().execSQL(sql);
	}
	
	
	/**
	 * The defaults table holds either ring ids or box ids depending on the default-type
	 * preference, and this clears both kinds; the preference itself is left as it is.
	 */
	public void delAllDefaultSongs()
	{		
		String sql = "DELETE FROM defaults";
		getWritableDatabase().execSQL(sql);
	}	
	
	public void delDefaultSongs(String songid)
	{		
		String sql = "DELETE FROM defaults WHERE id = ?";
		getWritableDatabase().execSQL(sql, new Object[]{songid});
	}
	
	/**
	 * Removes only the purchase links; song details in the songs table are kept for favourites and
	 * defaults that share them.
	 */
	public void delAllSubscribedSongs()
	{		
		String sql = "DELETE FROM myrings";
		getWritableDatabase().execSQL(sql);
	}
	
	public void delAllSubscribedBoxes()
	{		
		String sql = "DELETE FROM myboxes";
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * Marks the in-memory song as favourite before the lookup, so the flag is set even when the
	 * method returns false because the id is already in favorites. A new favourite gets its id
	 * linked and its details stored through insertNewSong.
	 */
	public boolean setFavoriteSong(SongDetail song)
	{

		boolean returnValue = true;
		song.favorite = true;
		Log.i(TAG, "song id = "+song.getId());
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM favorites WHERE id = ?", new String[]{song.getId()});

		Log.i(TAG, "cursor.getCount() = "+ cursor.getCount());
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO favorites ( id) VALUES (?)";	 
        	 Object []params = {song.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);			
        	 cursor.close();	
        	 insertNewSong(song);
				
        	 Log.v(TAG,"add favoriteSong successfully!");

         }
         else
         {
        	 Log.v(TAG,"add favoriteSong failed");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Stores song details in the shared songs table used by favourites, purchases and defaults; an
	 * id already present is left unchanged, so later calls never refresh its fields.
	 */
	public void insertNewSong(SongDetail song)
	{


		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM songs WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO songs ( id , name ,pictureURL ,playURL ,lyricURL ,songURL , singerName ,price ,date ,progress , length , songNum ,popularity ) VALUES (?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        	 String downadURL;
        	 // The songURL column prefers the song's own download URL and falls back to the play
        	 // URL when that is null or empty; a song with songURL "" is stored with its playURL
        	 // there.
        	 if(song.getsongURL()!=null && song.getsongURL().length()!=0)
        	 {
        		 downadURL = song.getsongURL();
        	 }
        	 else
        	 {
        		 downadURL = song.getPlayURL();
        	 }
        	 Object []params = {song.getId(),
 	        		  song.getName(),
 	        		  song.getPictureURL(),
 	        		  song.getPlayURL(),
 	        		  song.getLyricURL(),
 	        		  downadURL,
 	        		  song.getSingerName(),
 	        		  song.getPrice(),
 	        		  song.getDate(),
 	        		  song.getProgress(),
 	        		  song.getLength(),
 	        		  song.getsongsum(),
 	        		  song.getPopularity()};	 
        	 getWritableDatabase().execSQL(sql, params);			
        	 cursor.close();	
		}
	}
	
	/**
	 * Adds box details to the shared boxes table only when the id is absent; before that it logs
	 * every stored box id, one line per row.
	 */
	public void insertNewBox(SongDetail box)
	{
		Cursor cursor1 = getWritableDatabase().rawQuery("SELECT * FROM boxes WHERE id = ?", new String[]{box.getId()});
		Log.i(TAG, "查询boxes中id = "+box.getId()+"的音乐盒数量为"+cursor1.getCount()+".");
		Cursor cursor2 = getWritableDatabase().rawQuery("SELECT * FROM boxes", null);
		Log.i(TAG, "boxes.count = "+cursor2.getCount()+".");
		if(cursor2!=null && cursor2.getCount() > 0)
		{
			int count = cursor2.getCount();
			for(int i=0;i<count;i++)
			{
				cursor2.moveToNext();
				Log.i(TAG, "boxes["+(i+1)+"] = "+cursor2.getString(0)+".");
			}
		}
		cursor2.close();
		
         if(cursor1.getCount()==0)
         {
        	 Log.i(TAG, "box.id = "+box.getId()+" NOT exist!");
        	 
        	 // The boxtype column is filled from getSingerName(); getBoxes reads boxtype back into
        	 // setSingerName, and the news, perfect and music filters compare that field.
        	 String sql = "INSERT INTO boxes (id, name,  price, songnum, boxtype) VALUES ( ?,  ?, ?, ?, ?)";
        	 Object []params = {box.getId(),
 	        		  		 box.getName(),
 	        		  		 box.getPrice(),
 	        		  		 box.getSongsum(),
 	        		  		 box.getSingerName()};	 
        	 	getWritableDatabase().execSQL(sql, params);				
        	 	cursor1.close();	
		}
	}
	
	/**
	 * Box counterpart of setFavoriteSong: sets the in-memory flag first, links the id in
	 * favoriteboxes if absent and stores details through insertNewBox, returning false for a
	 * duplicate.
	 */
	public boolean setFavoriteBox(SongDetail song)
	{

		boolean returnValue = true;
		song.favorite = true;
		Log.i(TAG, "song id = "+song.getId());
		
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM favoriteboxes WHERE id = ?", new String[]{song.getId()});

         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO favoriteboxes(id) VALUES ( ?)";	 
        	 Object []params = {song.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);			
        	 cursor.close();	

        	 insertNewBox(song);
				
        	 Log.v(TAG,"setFavoriteSong successfully! ");
         }
         else
         {
        	 Log.v(TAG,"setFavoriteSong failed!");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Records a purchase once: a new id goes into myrings, its details into songs, and when the
	 * song carries the default flag it is also added through addDefaultSong, which may switch the
	 * default type to ring and clear box defaults. A repeat purchase returns false and changes
	 * nothing.
	 */
	public boolean buyNewSong(SongDetail song)
	{	

		boolean returnValue = true;
		Log.i(TAG, "song id = "+song.getId());
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myrings WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO myrings (id  ) VALUES ( ?)";
        	 Object []params = {song.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);			
        	 cursor.close();	
        	 insertNewSong(song);
        	 if(song.isDefaultRingFlag())
        	 {
        		this.addDefaultSong(song);
        	 }
        	 Log.v(TAG,"buy new Song succefully.");
         }
         else
         {
        	 Log.v(TAG,"buy new Song failed. Exist already.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Buys each song in list order and ignores the per-song result, so duplicates in the list are
	 * skipped silently.
	 */
	public void buyNewSongs(List<SongDetail> songlist)
	{
		for(int i = 0; i < songlist.size(); i++)
		{
			this.buyNewSong(songlist.get(i));
		}		
	}
    
	public int getSongCount()
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myrings", null);
		return cursor.getCount();
	}
	
	/**
	 * Pictures are keyed by type and id joined into one string, so type "s" with id "12" looks up
	 * typeid "s12"; returns the stored route from column 2, or null when no row exists.
	 */
	public String getPictureRoute(String type,String id)
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM pictures WHERE typeid = ?",new String[]{type+id});
		String route = null;
		if(cursor.getCount()!=0)
		{
			cursor.moveToFirst(); 
	 		route = cursor.getString(2);
			cursor.close();
		}
		else
		{
		 cursor.close();
		}
		return (route);
	}
	
	/**
	 * Same lookup as getPictureRoute, but returns column 1, the URL.
	 */
	public String getPictureURL(String type,String id)
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM pictures WHERE typeid = ?",new String[]{type+id});
		String route = null;
		if(cursor.getCount()!=0)
		{
			cursor.moveToFirst(); 
	 		route = cursor.getString(1);
			cursor.close();
		}
		else
		{
		 cursor.close();
		}
		return (route);
	}
	

	
	/**
	 * Upserts the picture under the joined type+id key, writing url and route in both branches;
	 * always returns true.
	 */
	public boolean setPicture(String type,String id,String url,String route)
	{

		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM pictures WHERE typeid = ?", new String[]{type+id});
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO pictures (typeid,url,route) VALUES (?,?,?)";
        	 Object []params = {type+id,url,route};	 
        	 getWritableDatabase().execSQL(sql, params);			
        	 cursor.close();	
        	 Log.v(TAG,"INSERT INTO pictures succefully.");
         }
         else
         {
        	 String sql = "UPDATE pictures SET url = ?,route  = ? WHERE typeid = ?  ";
        	 Object []params = {url,route,type+id};
        	 getWritableDatabase().execSQL(sql, params);	
        	 cursor.close();
         }
		return (true);
	}
	
	public int getBoxCount()
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myboxes", null);
		return cursor.getCount();
	}
	
	/**
	 * Deletes only the myrings link and returns false when the song was not bought; its songs row
	 * and any defaults entry remain.
	 */
	public boolean unsubscribeSong(SongDetail song)
	{
		boolean returnValue = true;
		Log.i(TAG, "song id = "+song.getId());

		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myrings WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()>0)
         {
        	String sql = "DELETE FROM myrings WHERE id = ?";			 
        	getWritableDatabase().execSQL(sql, new Object[]{song.getId()});		
        	Log.v(TAG,"unsubscribe succefully.");
         }
         else
         {
        	 Log.v(TAG,"unsubscribe failed.NOT Exist.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	public boolean unsubscribeBox(SongDetail song)
	{
		boolean returnValue = true;
		Log.i(TAG, "song id = "+song.getId());

		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myboxes WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()>0)
         {
        	String sql = "DELETE FROM myboxes WHERE id = ?";			 
        	getWritableDatabase().execSQL(sql, new Object[]{song.getId()});		
        	Log.v(TAG,"unsubscribe succefully.");
         }
         else
         {
        	 Log.v(TAG,"unsubscribe failed.NOT Exist.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Fills hotwords only when the table is empty, one insert per word, and returns false
	 * otherwise; to replace the list, call delAllhotwords first.
	 */
	public boolean inserthotwords(String[] hotwords)
	{

		boolean returnValue = true;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM hotwords",null);
         if(cursor.getCount()==0)
         {
        	 for(int i = 0 ; i < hotwords.length ;i++)
        	 {
	        	 String sql = "INSERT INTO hotwords (hotname) VALUES ( ?)";	 
	        	 Object []params = {hotwords[i]};	 
	        	 getWritableDatabase().execSQL(sql, params);	
        	 }
        	 cursor.close();	
        	 Log.v(TAG,"insert hotwords succefully.");
         }
         else
         {
        	 Log.v(TAG,"insert hotwords failed. Exist already.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Returns an array sized to the row count with column 1 of each row in cursor order; an empty
	 * table gives a zero-length array rather than null.
	 */
	public String[] gethotwords()
	{

		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM hotwords",null);
		int c = cursor.getCount();
         String[] hotwords = new String[c];
		if(cursor!=null && cursor.getCount()>0)
		{
			int count = 0;
			cursor.moveToFirst();
			Log.v(TAG,"hotword count "+c+"|");
			while(count++<c)
			{
				hotwords[count-1] = cursor.getString(1);
				cursor.moveToNext();
			}
		}
        cursor.close();
		return (hotwords);
	}
	
	/**
	 * Returns true only when rows existed and were deleted; an already empty table gives false.
	 */
	public boolean delAllhotwords()
	{
		boolean returnValue = true;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM hotwords",null);
		 if(cursor.getCount()>0)
         {
			 String sql = "DELETE FROM hotwords";	 
			 getWritableDatabase().execSQL(sql);	
			 cursor.close();	
			 Log.v(TAG,"dele hotwords succefully.");
			 returnValue = true;
         }
         else
         {
        	 Log.v(TAG,"dele hotwords failed. Exist already.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Reports whether the hotwords table has any row, without changing it.
	 */
	public boolean ishotwords()
	{
		boolean returnValue = true;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM hotwords",null);
		 if(cursor.getCount()>0)
         {
			 cursor.close();
			 Log.v(TAG,"dele hotwords succefully.");
			 returnValue = true;
         }
         else
         {
        	 Log.v(TAG,"dele hotwords failed. Exist already.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}

	/**
	 * Box counterpart of buyNewSong: links a new id in myboxes, stores box details, and adds it as
	 * a default box when flagged, which may switch the default type to box and clear ring
	 * defaults.
	 */
	public boolean buyNewBox(SongDetail box)
	{

		boolean returnValue = true;
		Log.i(TAG, "box id = "+box.getId());
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myboxes WHERE id = ?", new String[]{box.getId()});
         if(cursor.getCount()==0)
         {
        	String sql = "INSERT INTO myboxes (id) VALUES ( ?)";	 
        	 Object []params = {box.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);		
        	 insertNewBox(box);
        	if(box.isDefaultRingFlag())
        	{
        		this.addDefaultBox(box);
        	}
        	 cursor.close();
        	 Log.v(TAG,"buy new box "+ box.getId()+" succefully.");
         }
         else
         {
        	 Log.v(TAG,"buy newbox failed. Exist already.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}

	public void buyNewBoxes(List<SongDetail> boxlist)
	{
		for(int i = 0; i < boxlist.size(); i++)
		{
			this.buyNewBox(boxlist.get(i));
		}
	}
	
	/**
	 * Clears defaults and both purchase tables; song and box details, favourites and the
	 * default-type preference stay as they were.
	 */
	public void initMyrings()
	{
		delAllDefaultSongs();
		delAllSubscribedSongs();
		delAllSubscribedBoxes();
	}
	
	/**
	 * True when the song id has a row in myrings.
	 */
	public boolean isSubscribedSong(SongDetail song)
	{

		boolean returnValue = true;
		Log.i(TAG, "song id = "+song.getId());
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myrings WHERE id = ?", new String[]{song.getId()});
		if(cursor.getCount()==0)
		{
			cursor.close();	
			Log.v(TAG,"The song is NOT Subscribed.");
			returnValue = false;
		}
		else
		{
			Log.v(TAG,"The song is Subscribed ring..");
			cursor.close();	
			returnValue = true;
		}
		return (returnValue);
	}
	
	public boolean isSubscribedBox(SongDetail song)
	{

		boolean returnValue = true;
		Log.i(TAG, "song id = "+song.getId());

		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM myboxes WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()==0)
         {
        	 cursor.close();
        	 Log.v(TAG,"The box is NOT Subscribed.");
        	 returnValue = false;
         } 
         else
         {
        	 Log.v(TAG,"The box is Subscribed..");
        	 cursor.close();	
        	 returnValue = true;
         }
         
		return (returnValue);
	}
	
	/**
	 * Joins songs with the given link table on id, so only songs with stored details are returned;
	 * tablename is pasted into the SQL, so callers pass one of the table constants. No ORDER BY is
	 * used, so the list order is whatever SQLite returns.
	 */
	private ArrayList<SongDetail> getSongs(String tablename)
	{
		ArrayList<SongDetail> theSongs = new ArrayList<SongDetail>();
		Cursor cursor = getWritableDatabase().rawQuery("SELECT  songs.id , songs.name ,songs.pictureURL ,songs.playURL ,songs.lyricURL ,songs.songURL , songs.singerName ,songs.price ,songs.date ,songs.progress , songs.length , songs.songNum ,songs.popularity FROM songs,"+tablename+" WHERE songs.id="+tablename+".id",null);
		if(cursor!=null && cursor.getCount()>0)
		{
			int c = cursor.getCount();
			int count = 0;
			Log.v(TAG,"songs count "+c+"|");
			while(count++<c)
			{
				cursor.moveToNext();
				
				SongDetail song = new SongDetail();
				int pgs = 0;
				int len = 0;
				// Indexes follow the SELECT list; column 11 (songNum) is selected but not copied
				// into the result.
				pgs = cursor.getInt(9);
	    		len = cursor.getInt(10);
				song.setId(cursor.getString(0));
				song.setName(cursor.getString(1));
				song.setPictureURL(cursor.getString(2));
				song.setPlayURL(cursor.getString(3));
				song.setLyricURL(cursor.getString(4));
				song.setsongURL(cursor.getString(5));
				song.setSingerName(cursor.getString(6));
				song.setPrice(cursor.getString(7));
				song.setDate(cursor.getString(8));
				song.setProgress(pgs);
				song.setLength(len);
				song.setPopularity(cursor.getInt(12));
				
				song.setMusicType(song.MUSIC);
				
				theSongs.add(song);
			}			
		}
		cursor.close();
		return theSongs;
	}
	
	/**
	 * Returns the details of one song from the songs table, or null when the id is absent; the
	 * loop returns on its first row.
	 */
	private SongDetail getSong(String songid)
	{
		SongDetail song = null;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT  id , name ,pictureURL ,playURL ,lyricURL ,songURL , singerName ,price ,date ,progress , length , songNum ,popularity FROM songs WHERE id=?",new String[]{songid});
		if(cursor!=null && cursor.getCount()>0)
		{
			song = new SongDetail();
			int c = cursor.getCount();
			int count = 0;
			Log.v(TAG,"songs count "+c+"|");
			while(count++<c)
			{
				cursor.moveToNext();
				int pgs = 0;
				int len = 0;
				pgs = cursor.getInt(9);
	    		len = cursor.getInt(10);
				song.setId(cursor.getString(0));
				song.setName(cursor.getString(1));
				song.setPictureURL(cursor.getString(2));
				song.setPlayURL(cursor.getString(3));
				song.setLyricURL(cursor.getString(4));
				song.setsongURL(cursor.getString(5));
				song.setSingerName(cursor.getString(6));
				song.setPrice(cursor.getString(7));
				song.setDate(cursor.getString(8));
				song.setProgress(pgs);
				song.setLength(len);
				song.setPopularity(cursor.getInt(12));
				cursor.close();
				return song;
			}		
		}
		cursor.close();
		return song;
	}
	
	/**
	 * Joins boxes with the given link table; price is read as an integer and turned into a string,
	 * so a stored 5 becomes "5", and boxtype goes into the singer-name field.
	 */
	private ArrayList<SongDetail> getBoxes(String tablename)
	{
		ArrayList<SongDetail> theBoxes = new ArrayList<SongDetail>();
		Cursor cursor = getWritableDatabase().rawQuery("SELECT  boxes.id , boxes.name,  boxes.price, boxes.songnum ,boxes.boxtype"+	 
													    " FROM boxes,"+tablename+" WHERE boxes.id = "+tablename+".id",null);
		
		if(cursor!=null && cursor.getCount()>0)
		{
			int c = cursor.getCount();
			int count = 0;
			Log.v(TAG,"boxes count "+c+"|");
			while(count++<c)
			{
				cursor.moveToNext();
				SongDetail song = new SongDetail();
				song.setId(cursor.getString(0));
				song.setName(cursor.getString(1));
				song.setPrice(cursor.getInt(2)+"");
				song.setSongsum(cursor.getInt(3));
				song.setSingerName(cursor.getString(4));
				
				song.setMusicType(song.BOX);
				theBoxes.add(song);
			}
		}
		cursor.close();
		return theBoxes;
	}	

	public ArrayList<SongDetail> getSubcribedSongs()
	{
		ArrayList<SongDetail> subcribedSongs = getSongs(TABLE_MYRINGS);
		return subcribedSongs;
	}
	
	public ArrayList<SongDetail> getSubcribedBoxes()
	{
		ArrayList<SongDetail> subcribedBoxes = getBoxes(TABLE_MYBOX);
		return subcribedBoxes;
	}
	
	/**
	 * Adds one more default ring. When the current default type is box, the defaults table is
	 * emptied first and the type switched to ring; otherwise existing default rings are kept, so
	 * several can be default at once. Returns false when the id is already a default.
	 */
	public boolean addDefaultSong(SongDetail song)
	{

		boolean returnValue = true;
		Log.i(TAG, "song id = "+song.getId());
		// readSharedPreferences returns "" for an unset key, which equals neither type, so then
		// nothing is cleared and the type stays unset.
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_BOX))//目前默认的是音乐盒则清空并设为默认
		{
			delAllDefaultSongs();
			writeSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE,DEFAULT_RING);
		}
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO defaults (id) VALUES ( ?)";
        	 Object []params = {song.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);	
        	 cursor.close();
        	 insertNewSong(song);
        	 Log.v(TAG,"insert DefaultSong succefully.");
         }
         else
         {
        	 Log.v(TAG,"insert DefaultSong failed. Exist already.");
        	 cursor.close();
        	
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Makes this song the only default ring: the defaults table is emptied first, so the following
	 * lookup finds no row and the id is always inserted, along with its details in songs.
	 */
	public boolean setDefaultSong(SongDetail song)
	{
		boolean returnValue = true;
		Log.i(TAG, "song id = "+song.getId());
		
		//首先清空默认彩铃表
		delAllDefaultSongs();
				
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_BOX))//目前默认的是音乐盒-修改为彩铃
		{
			writeSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE,DEFAULT_RING);
		}
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO defaults (id) VALUES ( ?)";
        	 Object []params = {song.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);	
        	 cursor.close();
        	 insertNewSong(song);
        	 Log.v(TAG,"insert DefaultSong succefully.");
         }
         else
         {
        	 Log.v(TAG,"insert DefaultSong failed. Exist already.");
        	 cursor.close();
        	
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Box counterpart of addDefaultSong: ring defaults are cleared and the type switched to box
	 * when the current type is ring, then the id is added once and its details stored through
	 * insertNewBox.
	 */
	public boolean addDefaultBox(SongDetail song)
	{

		boolean returnValue = true;
		Log.i(TAG, "box id = "+song.getId());
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_RING))//目前默认的是彩铃
		{
			delAllDefaultSongs();
			writeSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE,DEFAULT_BOX);//设为音乐盒
		}
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO defaults (id) VALUES (?)";
        	 Object []params = {song.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);	
        	 cursor.close();
        	 insertNewBox(song);
        	 Log.v(TAG,"insert Default box succefully.");
         }
         else
         {
        	 Log.v(TAG,"insert Default box failed. Exist already.");
        	 cursor.close();
        	
        	 returnValue = false;
         }
		return (returnValue);
	}
	

	/**
	 * Makes this box the only default: the table is emptied first, so the id is always inserted,
	 * and the type is set to box when it was ring.
	 */
	public boolean setDefaultBox(SongDetail song)
	{

		boolean returnValue = true;
		Log.i(TAG, "box id = "+song.getId());
		
		//首先清空默认彩铃表
		delAllDefaultSongs();
		
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_RING))//目前默认的是彩铃-修改为音乐盒
		{			
			writeSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE,DEFAULT_BOX);//设为音乐盒
		}
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{song.getId()});
         if(cursor.getCount()==0)
         {
        	 String sql = "INSERT INTO defaults (id) VALUES (?)";
        	 Object []params = {song.getId()};	 
        	 getWritableDatabase().execSQL(sql, params);	
        	 cursor.close();
        	 insertNewBox(song);
        	 Log.v(TAG,"insert Default box succefully.");
         }
         else
         {
        	 Log.v(TAG,"insert Default box failed. Exist already.");
        	 cursor.close();
        	
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Returns false only when defaults is empty; when any row exists it runs the delete and
	 * returns true, even if songid was not among the rows.
	 */
	public boolean delDefaultSong(String songid)
	{
		boolean returnValue = true;
		Log.i(TAG, "del default song id = "+songid);
		
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults",null);
         if(cursor.getCount()>0)
         {
			 delDefaultSongs(songid);	
			 cursor.close();	
			 Log.v(TAG,"del DefaultSong succefully.");
			 returnValue = true;
         }
         else
         {
        	 Log.v(TAG,"del DefaultSong failed.Default songs are null.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Builds the lookup from url plus optional rowid and page filters; null or "" skips a filter.
	 * For url "u", rowid "" and page "2" the query is "WHERE url = ? and pagenum = ?" with
	 * arguments u and 2. Returns the first matching content, or "" when nothing matches.
	 */
	public String getRankContent(String url,String rowid,String pgnm)
	{
		String content = "";
		String sqlstr = "SELECT content FROM "+TABLE_RANK+" WHERE url = ?";
		List<String> args = new ArrayList<String>();
		args.add(url);
		if(rowid!=null && !rowid.equals(""))
		{
			sqlstr = sqlstr + " and rowid = ?";
			args.add(rowid);
		}
		if(pgnm!=null && !pgnm.equals(""))
		{
			sqlstr = sqlstr + " and pagenum = ?";	
			args.add(pgnm);
		}
		Log.i(TAG, "query string = "+sqlstr);
		Cursor cursor = getWritableDatabase().rawQuery(sqlstr, args.toArray(new String[args.size()]));
         if(cursor!=null && cursor.getCount()>0)
         {
        	cursor.moveToFirst();
        	content = cursor.getString(cursor.getColumnIndex("content"));		
        	
         }
         cursor.close();
		return (content);
	}
	/**
	 * 添加，如果存在就更新
	 */
	public boolean insertRankListContent(String url,String rowid,String pagenumber,String content)
	{
		
		// Writes one rank page. The lookup uses the same optional filters as getRankContent; zero
		// matches insert a row, exactly one match updates its content, and two or more matches
		// return false without writing.
		boolean returnValue = true;
		Log.i(TAG, "url = " + url+",pagenum = " + pagenumber+",content = ");
		String sqlstr = "SELECT * FROM "+TABLE_RANK+" WHERE url = ?";
		List<String> args = new ArrayList<String>();
		args.add(url);

		if(rowid!=null && !rowid.equals(""))
		{
			sqlstr = sqlstr + " and rowid = ?";
			args.add(rowid);
		}
		if(pagenumber!=null && !pagenumber.equals(""))
		{
			sqlstr = sqlstr + " and pagenum = ?";	
			args.add(pagenumber);
		}
		Cursor cursor = getWritableDatabase().rawQuery(sqlstr, args.toArray(new String[args.size()]));
		// Missing keys are normalised before writing: a null rowid is stored as "" and a missing
		// page as "0", so url "u" with no rowid or page inserts (u, "", "0", content).
		if(rowid == null)
			rowid = "";
		if(!(pagenumber!=null && !pagenumber.equals("")))
			pagenumber = "0";
         if(cursor.getCount()==0)
         {
        	String sql = "INSERT INTO "+TABLE_RANK+" (url,rowid,  pagenum,  content ) VALUES ( ?, ?,  ?,  ? )";
        	Object []params = {url,rowid,pagenumber,content};	 
        	getWritableDatabase().execSQL(sql, params);	
        	cursor.close();
        	Log.v(TAG,"insert ranklist succefully.");
        	returnValue = true;
         }
         else if(cursor.getCount()==1)
         {
        	 String sql = "UPDATE "+TABLE_RANK+" SET content = ? WHERE url = ? and rowid = ? and pagenum = ?";
        	 Log.i(TAG, "content = " + content);
        	 Log.i(TAG, "url = " + url+", rowid = " + rowid);
        	 Log.i(TAG, "pagenum = " + pagenumber);
        	 Object []params = {content,url,rowid,pagenumber};
        	 getWritableDatabase().execSQL(sql, params);		
        	 cursor.close();
			Log.v(TAG,"UPDATE ranklist succefully.");
         }
		 else
         {
        	 Log.v(TAG,"insert RankList  failed.");
        	 cursor.close();
        	 returnValue = false;
         }
		return (returnValue);
	}
	
	/**
	 * Returns false whenever the default type is box, without touching the database; otherwise it
	 * checks the defaults table, including when the type is unset.
	 */
	public boolean isDefaultSong(SongDetail song)
	{
		boolean returnValue = false;
		Log.i(TAG, "song id = "+song.getId());
		
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_BOX))//目前默认的是音乐盒
		{
			returnValue = false;
		}
		else
		{
			Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{song.getId()});
	         if(cursor.getCount()==0)
	         {         	 
	        	cursor.close();
	        	 Log.v(TAG,"The song is NOT default ring.");
	         }
	         else
	         {
	        	 Log.v(TAG,"The song is default ring..");
	        	 cursor.close();	
	        	 returnValue = true;
	         }
		}
		
		return (returnValue);
	}
	
	public boolean isDefaultSong(String songId)
	{
		boolean returnValue = false;
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_BOX))//目前默认的是音乐盒
		{
			returnValue = false;
		}
		else
		{
			Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{songId});
	         if(cursor.getCount()==0)
	         {         	 
	        	cursor.close();
	        	 Log.v(TAG,"The song is NOT default ring.");
	         }
	         else
	         {
	        	 Log.v(TAG,"The song is default ring..");
	        	 cursor.close();	
	        	 returnValue = true;
	         }
		}
		
		return (returnValue);
	}

	
	/**
	 * Returns false whenever the default type is ring; otherwise, including when the type is
	 * unset, it checks the defaults table for the box id.
	 */
	public boolean isDefaultBox(SongDetail song)
	{

		boolean returnValue = false;
		Log.i(TAG, "box id = "+song.getId());
		
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_RING))//目前默认的是彩铃
		{
			returnValue = false;
			Log.v(TAG,"The RING is NOT default ring.Now the default song is some rings");
		}
		else
		{
			Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{song.getId()});
			if(cursor.getCount()==0)
			{         	 
				cursor.close();
				Log.v(TAG,"The BOX is NOT default ring.");
			}
			else
			{
				Log.v(TAG,"The BOX is default ring.");
				cursor.close();	
				returnValue = true;
			}
		}
		return (returnValue);
	}
	
	public boolean isDefaultBox(String boxid)
	{
		boolean returnValue = false;
		if(readSharedPreferences(DEFAULT_TYPE,DEFAULT_TYPE).equals(DEFAULT_RING))//目前默认的是彩铃
		{
			returnValue = false;
			Log.v(TAG,"The RING is NOT default ring.Now the default song is some rings");
		}
		else
		{
			Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM defaults WHERE id = ?", new String[]{boxid});
	         if(cursor.getCount()==0)
	         {         	 
	        	cursor.close();
	        	 Log.v(TAG,"The BOX is NOT default ring.");
	         }
	         else
	         {
	        	 Log.v(TAG,"The BOX is default ring.");
	        	 cursor.close();	
	        	 returnValue = true;
	         }
		}

		
		return (returnValue);
	}
	
	/**
	 * True when the id has a row in favorites.
	 */
	public boolean isFovoriteSong(String songId)
	{
		boolean returnValue = true;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM favorites WHERE id = ?", new String[]{songId});
         if(cursor.getCount()==0)
         {         	 
        	cursor.close();
        	 Log.v(TAG,"The song is NOT favorites ring.");
        	 returnValue = false;
         }
         else
         {
        	 Log.v(TAG,"The song is favorites ring..");
        	 cursor.close();	
        	 returnValue = true;
         }
		return (returnValue);
	}
	public boolean isFovoriteBox(String boxId)
	{
		boolean returnValue = true;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM favoriteboxes WHERE id = ?", new String[]{boxId});
	     if(cursor.getCount()==0)
	     {         	 
	    	cursor.close();
	    	 Log.v(TAG,"The box is NOT favorites box.");
	    	 returnValue = false;
	     }
	     else
	     {
	    	 Log.v(TAG,"The box is favorites box..");
	    	 cursor.close();	
	    	 returnValue = true;
	     }
		return (returnValue);
	}
	
	/**
	 * Upserts the download progress and length for an id in downs; the tone columns are not
	 * touched, and both statements take the same parameter order, progress, length, id.
	 */
	public void saveSongDownloadProgress(String id,int progress,int length)
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM downs WHERE id = ?", new String[]{id});
		if(cursor.getCount()==0)
		{
			String sql = "INSERT INTO downs (progress,length,id) VALUES (?,?,?)";
			Object []params = {progress,length,id};
			getWritableDatabase().execSQL(sql,params);
			cursor.close();
		}
		else
		{
			String sql = "UPDATE downs SET progress = ?, length = ? WHERE id = ?";
			Object []params = {progress,length,id};
			getWritableDatabase().execSQL(sql, params);	
        	cursor.close();
		}
	}
	
	/**
	 * Same upsert as saveSongDownloadProgress but for the toneprogress and tonelength columns, so
	 * both kinds of progress share one row per id.
	 */
	public void saveSongToneProgress(String id,int progress,int length)
	{
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM downs WHERE id = ?", new String[]{id});
		if(cursor.getCount()==0)
		{
			String sql = "INSERT INTO downs (toneprogress,tonelength,id) VALUES (?,?,?)";
			Object []params = {progress,length,id};
			getWritableDatabase().execSQL(sql,params);
			cursor.close();
		}
		else
		{
			String sql = "UPDATE downs SET toneprogress = ?, tonelength = ? WHERE id = ?";
			Object []params = {progress,length,id};
			getWritableDatabase().execSQL(sql, params);	
        	cursor.close();
		}
	}
	
	/**
	 * Returns progress divided by length, e.g. 300 of 1200 gives 0.25; a missing row or a progress
	 * of 0 returns 0 without dividing, which keeps a fresh 0/0 row from yielding NaN.
	 */
	public float getSongDownloadProgress(String id)
	{
		float ratio = 0f;
		int pgs = 0;
		int len = 0;
		String sql = "SELECT progress, length FROM  downs WHERE id = ?";
		Cursor cursor = getWritableDatabase().rawQuery(sql,new String[]{id});
		if(cursor!=null && cursor.getCount()>0)
		{		
			cursor.moveToFirst();
			pgs = cursor.getInt(0);
			if(pgs == 0)//没下载任何一点数据
			{
				cursor.close();
			}
			else
			{
				len = cursor.getInt(1);
				cursor.close();
				ratio = (float)pgs/(float)len;
			}
		}
		else//没有此条记录
		{
			cursor.close();
		}
		return ratio;
	}
	
	/**
	 * Same ratio as getSongDownloadProgress, computed from the tone columns.
	 */
	public float getSongToneProgress(String id)
	{
		float ratio = 0f;
		int pgs = 0;
		int len = 0;
		String sql = "SELECT toneprogress, tonelength FROM  downs WHERE id = ?";
		Cursor cursor = getWritableDatabase().rawQuery(sql,new String[]{id});
		if(cursor!=null && cursor.getCount()>0)
		{		
			cursor.moveToFirst();
			pgs = cursor.getInt(0);
			if(pgs == 0)//没下载任何一点数据
			{
				cursor.close();
			}
			else
			{
				len = cursor.getInt(1);
				cursor.close();
				ratio = (float)pgs/(float)len;
			}
		}
		else//没有此条记录
		{
			cursor.close();
		}
		return ratio;
	}
	
	/**
	 * Besides returning the joined favourite songs, stores the list in ShortCut so other screens
	 * read the same list.
	 */
	public ArrayList<SongDetail> getFavoriteSongs()
	{
		ArrayList<SongDetail> favorite =  getSongs(TABLE_FAVOURITES);
		ShortCut.setFavoriteSongList(favorite);
		return favorite;
	}

	public ArrayList<SongDetail> getFavoriteBoxes()
	{
		ArrayList<SongDetail> favoriteBox =  getBoxes(TABLE_FAVOR_BOX);
		ShortCut.setFavorBoxList(favoriteBox);
		return favoriteBox;
	}
	
	/**
	 * Keeps the subscribed boxes whose type, held in the singer-name field, is "4".
	 */
	public ArrayList<SongDetail> getNewsBoxes()
	{
		ArrayList<SongDetail> MyBox =  getBoxes(TABLE_MYBOX);
		ArrayList<SongDetail> NewsBox = new ArrayList<SongDetail>();
		for(SongDetail SD : MyBox){
			if(SD.getSingerName().equals("4")){
				NewsBox.add(SD);
			}
		}
		return NewsBox;
	}
	
	/**
	 * Keeps the subscribed boxes whose stored type is "2".
	 */
	public ArrayList<SongDetail> getPerfectBoxes()
	{
		ArrayList<SongDetail> MyBox =  getBoxes(TABLE_MYBOX);
		ArrayList<SongDetail> PerfectBox = new ArrayList<SongDetail>();
		for(SongDetail SD : MyBox){
			if(SD.getSingerName().equals("2")){
				PerfectBox.add(SD);
			}
		}
		return PerfectBox;
	}
	
	/**
	 * Filters the subscribed boxes to stored type "3" before the list is trimmed.
	 */
	public ArrayList<SongDetail> getMusicBoxes()
	{
		ArrayList<SongDetail> MyBox =  getBoxes(TABLE_MYBOX);
		ArrayList<SongDetail> MusicBox = new ArrayList<SongDetail>();
		for(SongDetail SD : MyBox){
			if(SD.getSingerName().equals("3")){
				MusicBox.add(SD);
			}
		}
		for(int i = 0 ; i< MusicBox.size()-1 ; i++){
			MusicBox.remove(i);
		}
		return MusicBox;
	}
	
	/**
	 * Replaces the subscribed box of type 3: the first such row in myboxes is deleted, then the
	 * new box is bought through buyNewBox, which also stores its details and may set it as
	 * default.
	 */
	public void buyYinYueHe(SongDetail box){
		Cursor cursor = getWritableDatabase().rawQuery("SELECT  boxes.id , boxes.name,  boxes.price, boxes.songnum ,boxes.boxtype"+	 
			    " FROM boxes,"+TABLE_MYBOX+" WHERE boxes.id = "+TABLE_MYBOX+".id and boxes.boxtype = 3",null);
		int c = cursor.getCount();//只能有一个
		SQLiteDatabase db = getWritableDatabase();
		if(cursor!=null && c>0)
		{
			cursor.moveToNext();
			String  id = cursor.getString(0);
			String sql = "DELETE FROM myboxes WHERE id=?";
			db.execSQL(sql, new Object[]{id});
		}
		buyNewBox(box);
		cursor.close();
		
		// Closes the shared handle; the next getWritableDatabase() call opens it again.
		db.close();
	}
	
	/**
	 * Reads the song from the songs table only, so it also returns details for a song that was
	 * bought but never made a favourite, and null for an unknown id.
	 */
	public SongDetail getFavoriteSong(String id)
	{

		SongDetail song = getSong(id);
		return song;
	}
	
	/**
	 * Removes only the favourites link and logs how many rows went; the song's details remain in
	 * songs.
	 */
	public void delFavoriteSong(String id)
	{
		String[] newcontactid = new String[] {id};
    	int count = getWritableDatabase().delete(TABLE_FAVOURITES, "id=?", newcontactid);	 
	    Log.v(TAG, "delete id = " + id+"|"+count );
	}
	
	public void delFavoriteBox(String id)
	{
		String[] newcontactid = new String[] {id};
    	int count = getWritableDatabase().delete(TABLE_FAVOR_BOX, "id=?", newcontactid);	 
	    Log.v(TAG, "delete favoriteboxes id = " + id+"|"+count );
	}
	
	/**
	 * Upserts a key-value pair in the setting table; always returns true.
	 */
	public boolean modifySetting(String id,String value)//如果表里不存在，就会自动创建
	{
		boolean returnValue = true;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM setting WHERE id = ?", new String[]{id});
        if(cursor.getCount()==0)
        {
       	 	String sql = "INSERT INTO setting (id, value) VALUES ( ?, ?)";	 
       	 	Object []params = {id,value};	 
       	 	getWritableDatabase().execSQL(sql, params);	
       	 Log.v(TAG,"autologin new " + value);
       	 	cursor.close();
        }
        else
        {
        	String sql = "UPDATE setting SET value = ? WHERE id = ?";
       	 	Object []params = {value,id};	 
       	 	getWritableDatabase().execSQL(sql, params);	
       	 Log.v(TAG,"autologin update " + value);
       	 	cursor.close();
        }
		return (returnValue);
	}
	
	/**
	 * Returns the stored value for the key, or null when the key was never set.
	 */
	public String getSetting(String id)
	{
		String value = null;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT value FROM setting WHERE id = ?", new String[]{id});
        if(cursor!=null && cursor.getCount()>0)
        {
        	cursor.moveToFirst();
        	value = cursor.getString(0);
        	cursor.close();
        }
        else
        {
        	cursor.close();
        }
		return value;
	}



	/**
	 * The table name selects the private SharedPreferences file; a missing key reads as "".
	 */
	public String readSharedPreferences(String strTableName,String strKey)
	{
		SharedPreferences m_spUsernamePhone = mContext.getSharedPreferences(strTableName, Context.MODE_PRIVATE);
    	String strKeyValue = m_spUsernamePhone.getString(strKey, "");   
    	return strKeyValue;
	}

    /**
     * commit() writes synchronously, so a following read of the same key sees the new value.
     */
    public void writeSharedPreferences(String strTableName,String strKey,String strKeyValue)
    {       
    	SharedPreferences m_spUsernamePhone = mContext.getSharedPreferences(strTableName, Context.MODE_PRIVATE); 
    	SharedPreferences.Editor user = m_spUsernamePhone.edit(); 
        user.putString(strKey, strKeyValue);
        
        user.commit(); 
    }
    
    /**
     * Removes every key in the named preferences file.
     */
    public void clearSharedPreferences(String strTableName)
    {
    	SharedPreferences m_spUsernamePhone = mContext.getSharedPreferences(strTableName, Context.MODE_PRIVATE); 
    	SharedPreferences.Editor user = m_spUsernamePhone.edit(); 
        user.clear();
        
        user.commit(); 
    }
    
    /**
     * Does not delete the key but stores "", which readSharedPreferences returns just as it would
     * for a missing key.
     */
    public void removeSharedPreferences(String strTableName,String strKey)
    {
    	SharedPreferences m_spUsernamePhone = mContext.getSharedPreferences(strTableName, Context.MODE_PRIVATE); 
    	SharedPreferences.Editor user = m_spUsernamePhone.edit(); 
        user.putString(strKey, "");
        
        user.commit(); 
    }
    
    
    /*1、RLTimeStamps
     * 2、SLTimeStamps
     * 3、SOTimeStamps
     * 4、HWTimeStamps
     * 5、SCTimeStamps*/
    
    public void checkFirstTimeStamps(String RLTS, String SLTS, String SOTS, String HWTS, String SCTS){
    	// Compares five server timestamps with the five rows of the timestamps table, read in
    	// cursor order as index 1 to 5, where column 0 holds the stored value. If any differs, all
    	// rows are rewritten with changed 1 for the differing ones and 0 for the rest; an empty
    	// table gets all five with changed 1. Equal values leave the table untouched.
    	Log.i(TAG, "into SuperCoolDatabase checkFirstTimeStamps.");
    	Boolean changed1=false, changed2=false, changed3=false, changed4=false,changed5=false;
    	Boolean Changed = false;
    	if(this ==null){Log.i(TAG, "SuperCoolDatabase is null!!!!!");}
    	SQLiteDatabase db = getWritableDatabase();
    	if(db ==null){Log.i(TAG, "SuperCoolDatabase's db is null!!!!!");}
    	Cursor cursor = db.rawQuery("SELECT * FROM timestamps",null);
		if(cursor!=null && cursor.getCount()>0){	
			cursor.moveToNext();
			if(!RLTS.equals(cursor.getString(0))){
				changed1 = true;
				Changed = true;
			}
			cursor.moveToNext();
			if(!SLTS.equals(cursor.getString(0))){
				changed2 = true;
				Changed = true;
			}
			cursor.moveToNext();
			if(!SOTS.equals(cursor.getString(0))){
				changed3 = true;
				Changed = true;
			}
			cursor.moveToNext();
			if(!HWTS.equals(cursor.getString(0))){
				changed4 = true;
				Changed = true;
			}
			cursor.moveToNext();
			if(!SCTS.equals(cursor.getString(0))){
				changed5 = true;
				Changed = true;
			}
			if(Changed){
				String sql = "DELETE FROM timestamps";
				db.execSQL(sql);
				if(changed1){
					sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 1 )";
				}else{
					sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 0, 1 )";
				}
	    		Object []params = {RLTS};	 
	    		db.execSQL(sql, params);	
	    		if(changed2){
					sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 2 )";
				}else{
					sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 0, 2 )";
				}
	    		Object []params1 = {SLTS};	 
	    		db.execSQL(sql, params1);	
	    		if(changed3){
					sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 3 )";
				}else{
					sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 0, 3 )";
				}
	    		Object []params2 = {SOTS};	 
	    		db.execSQL(sql, params2);
	    		if(changed4){
					sql = "INSERT INTO timestamps (id, changed, theindex) VALUES ( ?, 1, 4 )";
				}else{
					sql = "INSERT INTO timestamps (id, changed, theindex) VALUES ( ?, 0, 4 )";
				}
	    		Object []params3 = {HWTS};	 
	    		db.execSQL(sql, params3);
	    		if(changed5){
					sql = "INSERT INTO timestamps (id, changed, theindex) VALUES ( ?, 1, 5 )";
				}else{
					sql = "INSERT INTO timestamps (id, changed, theindex) VALUES ( ?, 0, 5 )";
				}
	    		Object []params4 = {SCTS};	 
	    		db.execSQL(sql, params4);
			}
		}else{
			String sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 1 )";
    		Object []params = {RLTS};	 
    		db.execSQL(sql, params);
			sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 2 )";  
    		Object []params1 = {SLTS};	 
    		db.execSQL(sql, params1);
			sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 3 )"; 
    		Object []params2 = {SOTS};	 
    		db.execSQL(sql, params2);
			sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 4 )"; 
    		Object []params3 = {HWTS};	 
    		db.execSQL(sql, params3);
			sql = "INSERT INTO timestamps (id, changed, theindex ) VALUES ( ?, 1, 5 )"; 
    		Object []params4 = {SCTS};	 
    		db.execSQL(sql, params4);
		}
		cursor.close();
		db.close();
    }
    
    /**
     * Reads the changed flag (column 1) for one index; an index with no row counts as changed, so
     * callers reload in that case too.
     */
    public boolean FirstTimeStampChanged(int index){
		SQLiteDatabase db = getWritableDatabase();
    	Cursor cursor = db.rawQuery("SELECT * FROM timestamps where theindex = "+index,null);
		boolean changed = true;
		Log.i(TAG, "FirstTimeStampChanged search result:" + cursor.getCount());
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToNext();
			Log.i(TAG, "FirstTimeStampChanged changed result:" + cursor.getInt(1));
			if(cursor.getInt(1)==1){
				changed = true;
			}else{
				changed = false;
			}
		}
		cursor.close();
		db.close();
		return changed;
	}
	
	/**
	 * Clears the changed flag for one index once the caller has reloaded that list, so
	 * FirstTimeStampChanged then returns false until the next differing timestamp.
	 */
	public void FirstTimeStampUpdataed(int index){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "UPDATE timestamps SET changed = ? WHERE theindex ="+index;
		Object []params = {0};
		db.execSQL(sql, params);
		db.close();
	}
	
	/**
	 * TSs and rowids are parallel arrays walked by the length of TSs. A known rowid whose stored
	 * value differs gets the new value and changed 1; an equal value keeps its current flag; a new
	 * rowid is inserted with changed 1. Stored ("t1", "r1", 0) with input t2 and r1 becomes ("t2",
	 * "r1", 1).
	 */
	public void checkRLTimeStamp(String[] TSs, String[] rowids){
		SQLiteDatabase db = getWritableDatabase();
		int c = TSs.length;
		for(int i = 0; i < c; i ++){
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_RLTimeStamps+" WHERE rowid = ?",new String[]{rowids[i]});
			if(cursor!=null && cursor.getCount()>0){	
				cursor.moveToNext();
				if(!TSs[i].equals(cursor.getString(0))){
					String sql = "UPDATE "+TABLE_RLTimeStamps+" SET id=?, changed = ? WHERE rowid=?";
		        	 Object []params = {TSs[i],1,rowids[i]};
		        	 getWritableDatabase().execSQL(sql, params);	
				}
				cursor.close();
			}else{
				cursor.close();
				String sql = "INSERT INTO "+TABLE_RLTimeStamps+" (id, rowid, changed ) VALUES ( ?, ?, 1 )";
           	 	Object []params = {TSs[i],rowids[i]};
           	 	db.execSQL(sql, params);
			}
		}
		db.close();
	}
	
	/**
	 * Returns the changed flag in column 2 for the rowid, and true when no row exists.
	 */
	public boolean RLSubListChanged(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
        boolean changed = true;
    	Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_RLTimeStamps+" WHERE rowid = ?",new String[]{aRowid});
        if(cursor!=null && cursor.getCount()>0){	
        	cursor.moveToNext();
			if(cursor.getInt(2)==1){
				changed = true;
			}else{
				changed = false;
			}
        }
        cursor.close();
        db.close();
		return changed;
	}
	
	public void RLSubListUpdataed(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
		// SQLite table names ignore case, so rltimestamps is the same table as TABLE_RLTimeStamps.
		String sql = "UPDATE rltimestamps SET changed = ? WHERE rowid=?";
    	Object []params = {0,aRowid};
    	db.execSQL(sql, params);
		db.close();
	}
	
	/**
	 * Same flag read as RLSubListChanged, against sltimestamps.
	 */
	public boolean SLListChanged(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
        boolean changed = true;
    	Cursor cursor = db.rawQuery("SELECT * FROM sltimestamps WHERE rowid = ?",new String[]{aRowid});
    	Log.i(TAG, "SLListChanged, selected " + cursor.getCount() + "records");
        if(cursor!=null && cursor.getCount()>0){	
        	cursor.moveToNext();
        	Log.i(TAG, "SLListChanged, get changed: " + cursor.getInt(2) );
			if(cursor.getInt(2)==1){
				changed = true;
			}else{
				changed = false;
			}
        }
        cursor.close();
        db.close();
		return changed;
	}
	
	public void SLListUpdataed(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "UPDATE sltimestamps SET changed = ? WHERE rowid=?";
		Log.i(TAG, "SLListUpdataed, sql: " + sql);
    	Object []params = {0,aRowid};
    	db.execSQL(sql, params);
		db.close();
	}
	
	/**
	 * Same flag read against boxtimestamps, keyed by rowid.
	 */
	public boolean BoxListChanged(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
        boolean changed = true;
    	Cursor cursor = db.rawQuery("SELECT * FROM boxtimestamps WHERE rowid = ?",new String[]{aRowid});
        if(cursor!=null && cursor.getCount()>0){	
        	cursor.moveToNext();
			if(cursor.getInt(2)==1){
				changed = true;
			}else{
				changed = false;
			}
        }
        cursor.close();
        db.close();
		return changed;
	}
	
	/**
	 * Same flag read against boxinfotimestamps, keyed by boxid instead of rowid.
	 */
	public boolean BoxInfoChanged(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
        boolean changed = true;
    	Cursor cursor = db.rawQuery("SELECT * FROM boxinfotimestamps WHERE boxid = ?",new String[]{aRowid});
        if(cursor!=null && cursor.getCount()>0){	
        	cursor.moveToNext();
			if(cursor.getInt(2)==1){
				changed = true;
			}else{
				changed = false;
			}
        }
        cursor.close();
        db.close();
		return changed;
	}
	
	public void BoxListUpdataed(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "UPDATE boxtimestamps SET changed = ? WHERE rowid=?";
    	Object []params = {0,aRowid};
    	db.execSQL(sql, params);
		db.close();
	}
	
	public void BoxInfoUpdataed(String aRowid){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "UPDATE boxinfotimestamps SET changed = ? WHERE boxid=?";
    	Object []params = {0,aRowid};
    	db.execSQL(sql, params);
		db.close();
	}
	
	
	/**
	 * Same compare-and-flag loop as checkRLTimeStamp, against sltimestamps.
	 */
	public void checkSLTimeStamp(String[] TSs, String[] rowids){
		SQLiteDatabase db = getWritableDatabase();
		int c = TSs.length;
		for(int i = 0; i < c; i ++){
			Cursor cursor = db.rawQuery("SELECT * FROM sltimestamps WHERE rowid = ?",new String[]{rowids[i]});
			if(cursor!=null && cursor.getCount()>0){	
				cursor.moveToNext();
				if(!TSs[i].equals(cursor.getString(0))){
					String sql = "UPDATE sltimestamps SET id=?, changed = ? WHERE rowid = ?";
		        	 Object []params = {TSs[i],1,rowids[i]};
		        	 getWritableDatabase().execSQL(sql, params);	
				}
				cursor.close();
			}else{
				cursor.close();
				String sql = "INSERT INTO sltimestamps (id, rowid, changed ) VALUES ( ?, ?, 1 )";
           	 	Object []params = {TSs[i],rowids[i]};
           	 	db.execSQL(sql, params);
			}
		}
		db.close();
	}
	
	/**
	 * Same compare-and-flag loop against boxtimestamps.
	 */
	public void checkBoxTimeStamp(String[] TSs, String[] rowids){
		SQLiteDatabase db = getWritableDatabase();
		int c = TSs.length;
		for(int i = 0; i < c; i ++){
			Cursor cursor = db.rawQuery("SELECT * FROM boxtimestamps WHERE rowid = ?",new String[]{rowids[i]});
			if(cursor!=null && cursor.getCount()>0){	
				cursor.moveToNext();
				if(!TSs[i].equals(cursor.getString(0))){
					String sql = "UPDATE boxtimestamps SET id=?, changed = ? WHERE rowid = ?";
		        	 Object []params = {TSs[i],1,rowids[i]};
		        	 getWritableDatabase().execSQL(sql, params);	
				}
			}else{
				String sql = "INSERT INTO boxtimestamps (id, rowid, changed ) VALUES ( ?, ?, 1 )";
           	 	Object []params = {TSs[i],rowids[i]};
           	 	db.execSQL(sql, params);
			}
			cursor.close();
		}
		db.close();
	}
	
	/**
	 * Same compare-and-flag loop against boxinfotimestamps, where rowids holds box ids matched on
	 * the boxid column.
	 */
	public void checkBoxInfoTimeStamp(String[] TSs, String[] rowids){
		SQLiteDatabase db = getWritableDatabase();
		int c = TSs.length;
		for(int i = 0; i < c; i ++){
			Cursor cursor = db.rawQuery("SELECT * FROM boxinfotimestamps WHERE boxid = ?",new String[]{rowids[i]});
			if(cursor!=null && cursor.getCount()>0){	
				cursor.moveToNext();
				if(!TSs[i].equals(cursor.getString(0))){
					String sql = "UPDATE boxinfotimestamps SET id=?, changed = ? WHERE boxid = ?";
		        	 Object []params = {TSs[i],1,rowids[i]};
		        	 getWritableDatabase().execSQL(sql, params);	
				}
			}else{
				String sql = "INSERT INTO boxinfotimestamps (id, boxid, changed ) VALUES ( ?, ?, 1 )";
           	 	Object []params = {TSs[i],rowids[i]};
           	 	db.execSQL(sql, params);
			}
			cursor.close();
		}
		db.close();
	}
	
	/**
	 * Deletes cached rank pages for a url, narrowed to one rowid when given; pagenum is not
	 * filtered, so every page of that url and rowid is removed, e.g. url "u" with row "r" deletes
	 * pages 0, 1 and 2 alike.
	 */
	public void DeleteFromCache(String url, String row){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "DELETE FROM "+TABLE_RANK+" WHERE url = ?";
		Object []params = {url};
		if(row!=null && !row.equals(""))
		{
			sql = sql + " and rowid = ?";
			params = new Object[]{url,row};
		}
		db.execSQL(sql, params);	
		db.close();
	}
	
}
