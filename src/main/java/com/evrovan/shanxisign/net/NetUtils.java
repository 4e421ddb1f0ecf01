/*
 * Static helpers for the app's HTTP traffic: a reachability probe against the server's update
 * page, a list fetcher that reads and refreshes a SuperCoolDatabase cache keyed by endpoint name,
 * row id and page, a raw-body poster, an audio upload, an image downloader with a file cache, and
 * an HTML fetcher that cuts fragments and turns links into JavaScript bridge calls. openUrl,
 * openRLListUrl, openUrlByEntity, doMusicVoiceSearch and loadBillBoardHTML first store the
 * caller's Context in a shared static field, and hasConnect and GetURLBitmap read that field, so
 * GetURLBitmap depends on one of those having run earlier. Cached fetches run check-then-fetch: a
 * database change test decides whether to purge and go to the network or return the stored string,
 * and a 200 reply is written back together with its change marker. A set of private methods
 * returns fixed JSON strings shaped like the server's replies.
 */
package com.evrovan.shanxisign.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class NetUtils {

	/**
	 * Shared by all static methods; overwritten by every public network entry point and read by
	 * hasConnect and GetURLBitmap, so whichever caller ran last supplies the Context used for
	 * system services and database access.
	 */
	private static Context context;
	/**
	 * Public user-facing message text for network failures; nothing in this class reads it, so
	 * callers display it themselves.
	 */
	public static String TIME_OUT = "网络连接错误，请检查您的网络是否正常";
	private static String TAG = "NetUtils";
	/** 最大请求等待时间 */
	private static int REQUEST_MAX_TIME = 50000;
	private static String cacheUrlStrings =
		"getRecomandList"+"getRecomandSubList"+
		"getsongTypeList"+"getsongSubTypeList"+
		"getSongSubList"+"getboxTypeList"+
		"getboxSubList"+"getMusicBox"+
		"getHotWords";
	
	//是否能连接互联网
	public static boolean hasConnect() {
		// Dereferences the static context with no null check, so this must run after a caller has
		// set NetUtils.context; the entry points that call it assign the field on their first line
		// for that reason.
		ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info =cm.getActiveNetworkInfo();

		// A null NetworkInfo means no active network; only the CONNECTED state goes on to the live
		// server probe, while CONNECTING or DISCONNECTED fall through to false.
		if (info != null && info.getState() ==NetworkInfo.State.CONNECTED) 
		{
			HttpClient httpclient = new DefaultHttpClient();
			// The string keys are the HttpClient parameter names for connect timeout and socket
			// read timeout, so the probe waits at most 50000 ms for each phase.
			httpclient.getParams().setParameter("http.connection.timeout",REQUEST_MAX_TIME);
			httpclient.getParams().setParameter("http.socket.timeout",REQUEST_MAX_TIME);
			try
			{
				// Asks the server's update page; any exception counts as no connection.
				HttpGet httpRequest = new HttpGet(NetEngine.BSAE_URL + "/sxcy/api/" + NetEngine.APPUPDATE_URL);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Any status other than 200 skips the body check and ends at the final return
				// false.
				if(httpResponse.getStatusLine().getStatusCode() == 200)
				{
					String re = EntityUtils.toString(httpResponse.getEntity());
					Log.v("CHeck net", re);
					// The probe counts as success only when the body contains "error" at an index
					// greater than 0; a body that starts with "error" (index 0) or lacks it
					// returns false. Example: a body of {"code":1,"error":""} gives index 10, so
					// the method returns true.
					if(re.indexOf("error")>0){
						Log.v("CHeck net", "yes");
						return true;
					}
				}	
			}
			catch (Exception e) {
				// Connect failures, timeouts, unknown hosts and body-read errors are all collapsed
				// into false instead of being thrown to the caller.
				return false;				
			}
		}
		// Reached when there is no connected network, a non-200 status, or a body without "error"
		// past index 0.
		return false;
	}
	/**
	 * @param strUrl  请求地址
	 * @param method  请求方法
	 * @param params  请求参数
	 * @param context  Context 应用程序上下文
	 * @return 服务器响应字符串
	 * @throws NoConnectException 无网络连接
	 * @throws IOException 网络连接IO异常
	 */
	public static String doMusicVoiceSearch(String strUrl,
            String method, Bundle params, Context context) throws NoConnectException,IOException{  
		// Must precede hasConnect, which reads the static field; without this a first-ever call
		// would hit a null context.
		NetUtils.context = context;
	    // Failing the probe throws NoConnectException before any connection is opened, so the
	    // upload is never attempted offline.
	    if(!hasConnect()){
			throw new NoConnectException("");
		}
        String rs = "";    
        try{    
            // The method argument is not consulted; the request is always a POST built on
            // HttpURLConnection rather than the HttpClient used elsewhere in this class.
            URL url = new URL(strUrl);    
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();    
            // Both the connect wait and the read wait use the same 50000 ms limit as the
            // HttpClient paths.
            conn.setReadTimeout(REQUEST_MAX_TIME);  
            conn.setConnectTimeout(REQUEST_MAX_TIME);  
            conn.setDoInput(true);    
            // setDoOutput(true) is required before getOutputStream can be used for the request
            // body.
            conn.setDoOutput(true);	   
            conn.setUseCaches(false);	    
            conn.setRequestMethod("POST");	    
            conn.setRequestProperty("Connection","Keep-Alive");
            // Declares the body as AMR audio; the server receives the raw bytes with no multipart
            // or form wrapping.
            conn.setRequestProperty("Content-Type","audio/amr");
            //把bundle当中的二进制文件 提交
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Expects the Bundle to hold a byte array under the key "data"; if it is absent
			// getByteArray returns null and write throws a NullPointerException.
			dos.write(params.getByteArray("data"));
			dos.flush();
			// Closing the stream finishes the request body; the response is only read after this,
			// because getInputStream waits for the server's reply.
			dos.close();

            StringBuffer inputb = new StringBuffer();// 读取服务器返回信息      
            InputStream is = conn.getInputStream();        
            // Decodes the reply as UTF-8 regardless of any charset the server declares.
            InputStreamReader inputStreamReader = new InputStreamReader(is,        
                    "UTF-8");// 字符流的读取方式，中文不易出现乱码      
            int read;        
            // Reads one char at a time until read returns -1 and appends each to the buffer; the
            // whole reply is held in memory before returning.
            while ((read = inputStreamReader.read()) >= 0) {          
            	inputb.append((char) read);        
            }
            rs = inputb.toString();
        } catch(IOException e){    
            // Rethrows unchanged, so IO failures reach the caller exactly as the declared
            // IOException.
            throw e;
        }
        
        return rs; 
	
	}
	/**
	 * @param url  请求地址
	 * @param method  请求方法
	 * @param params  请求参数
	 * @param context  Context 应用程序上下文
	 * @return 服务器响应字符串
	 * @throws NoConnectException 无网络连接
	 * @throws IOException 网络连接IO异常
	 */
	public static String openUrl(String url, String method, Bundle params,Context context) throws NoConnectException,IOException {	
		// Stored first because later database and network code in this class relies on the shared
		// static context.
		NetUtils.context = context;
		Log.d(TAG, "url====="+url);
		String ret ="";
		String urlshort = "";
		// rowID and pagenum form, together with urlshort, the key under which a cached reply is
		// read and written.
		String rowID = "";
		String pagenum = "";
		// Starts as true so that any endpoint not matched by the checks below is treated as stale
		// and always fetched from the network.
		boolean ifdataexsist = true;
		// Set only for endpoints that have a change check below; only these replies are written
		// back to the database after a 200.
		boolean ifcache = false;
		//比较时间戳是否变化
		SuperCoolDatabase db = new SuperCoolDatabase(context);
		
		// Takes the last path segment without its extension as the cache name. Example:
		// ".../api/getRecomandList.do" gives "getRecomandList". The last "." must come after the
		// last "/", otherwise substring throws StringIndexOutOfBoundsException.
		urlshort = url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
		// Either value may be null when the Bundle lacks the key; null is passed on to the
		// database calls as part of the key.
		rowID = params.getString("rowID"); 
		pagenum = params.getString("pagenum");
		Log.i(TAG, new StringBuilder("get rowID = ").append(rowID).append(",pagenum = ").append(pagenum).toString());
		//如果有boxID参数，则使用它作为分页的主键，否则使用pagenum
		if(params.getString("boxID")!=null)
		{
			// The boxID value replaces pagenum in the cache key, so box lists are cached per box
			// rather than per page.
			pagenum = params.getString("boxID"); 
		}
		
		//判断请求的URL是不是同步URL，如果是同步URL，根据不同的URL判断对象刷新数据库
		//首推排序列表
		if(urlshort.equals("getRecomandList")){
			// FirstTimeStampChanged reports whether the stored list for this key needs refreshing;
			// a true result purges the cached rows for the endpoint, and the same key (1 here) is
			// passed to FirstTimeStampUpdataed after a successful fetch.
			ifdataexsist = db.FirstTimeStampChanged(1);
			if(ifdataexsist){
				db.DeleteFromCache("getRecomandList", null);
			}
			
			// Marks the reply as cacheable whether or not the data was stale, so a fresh network
			// reply always replaces the purged rows.
			ifcache = true;
		}
		//歌曲分类列表
		if(urlshort.equals("getsongTypeList")){
			ifdataexsist = db.FirstTimeStampChanged(2);
			if(ifdataexsist){
				db.DeleteFromCache("getsongTypeList", null);
			}
			
			ifcache = true;
		}
		// Same check, purge and mark pattern as above, with key 4 for this endpoint.
		if(urlshort.equals("getHotWords")){
			ifdataexsist = db.FirstTimeStampChanged(4);
			if(ifdataexsist){
				db.DeleteFromCache("getHotWords", null);
			}
			ifcache = true;
		}
		// Same pattern with key 5; this endpoint is not part of the cacheUrlStrings list but is
		// still cached here.
		if(urlshort.equals("getSceneRingList")){
			ifdataexsist = db.FirstTimeStampChanged(5);
			if(ifdataexsist){
				db.DeleteFromCache("getSceneRingList", null);
			}
			ifcache = true;
		}
		
		//首推列歌手列表
		if(urlshort.equals("getRecomandSubList")){
			Log.i(TAG, new StringBuilder("getRecomandSubList, rowid:").append(rowID).toString());
		    // Sub-lists are checked per row: RLSubListChanged takes rowID, and the purge passes
		    // rowID so only that row's cached content is removed.
		    ifdataexsist = db.RLSubListChanged(rowID);
			if(ifdataexsist){
				
				db.DeleteFromCache("getRecomandSubList", rowID);	
				Log.i(TAG, new StringBuilder("getRecomandSubList found changed, rowid:").append(rowID).toString());
			}
			else{
				Log.i(TAG, new StringBuilder("getRecomandSubList unchanged, rowid:").append(rowID).toString());
			}
			ifcache = true;
		}
		//歌曲分类 里面，子分类标题列表
		if(urlshort.equals("getsongSubTypeList")){
			Log.i(TAG, new StringBuilder("getsongSubTypeList, rowid:").append(rowID).toString());
			// Shares SLListChanged with getSongSubList, so both endpoints consult the same per-row
			// change flag for a given rowID.
			ifdataexsist = db.SLListChanged(rowID);
			if(ifdataexsist){
				db.DeleteFromCache("getsongSubTypeList", rowID);
				Log.i(TAG, new StringBuilder("getsongSubTypeList found changed, rowid:").append(rowID).toString());
			}
			else{
				Log.i(TAG, new StringBuilder("getsongSubTypeList unchanged, rowid:").append(rowID).toString());
			}
			ifcache = true;
		}
		//歌曲分类 里面，子分类内容列表
		if(urlshort.equals("getSongSubList")){
			Log.i(TAG, new StringBuilder("getSongSubList, rowid:").append(rowID).toString());
			// Uses the same SLListChanged/SLListUpdataed pair and rowID as getsongSubTypeList, so
			// refreshing either endpoint updates the flag the other also reads.
			ifdataexsist = db.SLListChanged(rowID);
			if(ifdataexsist){
				Log.i(TAG, new StringBuilder("getSongSubList changed, rowid:").append(rowID).toString());
				db.DeleteFromCache("getSongSubList", rowID);
			}
			else{
				Log.i(TAG, new StringBuilder("getSongSubList unchanged, rowid:").append(rowID).toString());
			}
			ifcache = true;
		}
		// Stale or uncached data forces an empty result, which sends the method to the network
		// below.
		if(ifdataexsist){
			ret = "";
		}else{
			//查询数据库缓存内容
			Log.i(TAG, new StringBuilder("get short url = ").append(urlshort).toString());
			Log.i(TAG,new StringBuilder("get from database:").append(urlshort).append("rowid:").append(rowID).append("pagenum:").append(pagenum).toString());
			// Looks up the stored reply by endpoint name, row id and page (or box id); a null or
			// empty result also triggers a network fetch.
			ret = db.getRankContent(urlshort, rowID, pagenum);
			
			// Closes the database only on this read path; the stale path above leaves the instance
			// open.
			db.close();
		}
		
		// A non-empty cached string is returned as is without touching the network.
		if(ret != null && !ret.equals("")){
			Log.i(TAG, "数据库内容存在且未过期，直接取数据库内容");
			
		}else{
			Log.i(TAG, "数据库内容未存在或者已过期，发起网络访问");
			//发起网络连接
			HttpClient httpclient = null;
			// An https URL gets a client with its own scheme registry and connection manager; any
			// other URL uses the default client.
			if(url.startsWith("https")){
				SchemeRegistry schemeRegistry = new SchemeRegistry();
			      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			      // URLs without an explicit port use 80 for http and 8443 for https through this
			      // registry.
			      schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 8443));

			      HttpParams params1 = new BasicHttpParams();
			      // These 60000 ms values are replaced by the 50000 ms REQUEST_MAX_TIME assignment
			      // below, because httpclient.getParams() returns this same params1 object.
			      HttpConnectionParams.setConnectionTimeout(params1, 60000);
			      HttpConnectionParams.setSoTimeout(params1, 60000);
			      // Pool limits of 30 connections in total and per route; the single-connection
			      // manager below serves one connection at a time regardless.
			      params1.setParameter("http.conn-manager.max-total", new Integer(30));
			      params1.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
			      // Disables the Expect: 100-continue handshake so a POST body is sent at once
			      // instead of waiting for an interim reply.
			      params1.setParameter("http.protocol.expect-continue", false);
			      HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);

			      // SingleClientConnManager keeps one connection, which is enough because each
			      // call builds a new client and makes one request.
			      ClientConnectionManager cm = new SingleClientConnManager(params1, schemeRegistry);
			        
				
					httpclient = new DefaultHttpClient(cm, params1);
					
				
			}else{
				httpclient = new DefaultHttpClient();
			}
			//设置连接超时和 Socket 超时
			httpclient.getParams().setParameter("http.connection.timeout",REQUEST_MAX_TIME);
			httpclient.getParams().setParameter("http.socket.timeout",REQUEST_MAX_TIME);
			// Method matching is case-insensitive; a value other than get or post sends no request
			// and returns the empty string.
			if(method.equalsIgnoreCase("get")){
				StringBuilder urlSb = new StringBuilder(url);
				// Appends the Bundle as a query string, including rowID, pagenum and boxID, so
				// those keys also reach the server. Example: url ".../getSongSubList.do" and
				// rowID=7 gives ".../getSongSubList.do?rowID=7".
				urlSb.append(encodeUrl(params));
				Log.i(TAG, new StringBuilder("get URL = ").append(urlSb.toString()).toString());
				HttpGet httpRequest = new HttpGet(urlSb.toString());
				Log.i(TAG, "发起网络访问");
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Only a 200 fills ret; any other status leaves it empty and only logs the code.
				if(httpResponse.getStatusLine().getStatusCode() == 200)
                {
					ret = EntityUtils.toString(httpResponse.getEntity());
					// Uses a new database instance because the first one may already be closed on
					// the cache-read path.
					if(ifcache){
						//缓存内容
						SuperCoolDatabase db2 = new SuperCoolDatabase(context);
						// Stores the reply under the same (urlshort, rowID, pagenum) key that the
						// cache read uses, where pagenum already holds boxID when present.
						db2.insertRankListContent(urlshort, rowID, pagenum, ret);
						// Each FirstTimeStampUpdataed key here matches the one its
						// FirstTimeStampChanged check used above, so the next call for this
						// endpoint can find the cache fresh.
						if(urlshort.equals("getRecomandList")){
							db2.FirstTimeStampUpdataed(1);
						}
						if(urlshort.equals("getsongTypeList")){
							db2.FirstTimeStampUpdataed(2);
						}
						if(urlshort.equals("getHotWords")){
							db2.FirstTimeStampUpdataed(4);
						}
						if(urlshort.equals("getSceneRingList")){
							db2.FirstTimeStampUpdataed(5);
						}
						if(urlshort.equals("getRecomandSubList")){
							Log.i(TAG, "getRecomandSubList updataed ");
							db2.RLSubListUpdataed(rowID);
						}
						if(urlshort.equals("getsongSubTypeList")){
							Log.i(TAG,"getsongSubTypeList updataed ");
							db2.SLListUpdataed(rowID);
						}
						if(urlshort.equals("getSongSubList")){
							Log.i(TAG, new StringBuilder("getsongSubTypeList updataed, rowid:").append(rowID).toString());
							db2.SLListUpdataed(rowID);
						}						
						db2.close();
					}
					

                }
				else{
					// A failed status yields an empty return value rather than an exception, so
					// callers must treat "" as a failure.
					Log.i(TAG, new StringBuilder("error code = ").append(httpResponse.getStatusLine().getStatusCode()).toString());
				}                          
				
			}else if(method.equalsIgnoreCase("post")){
				// POST sends the Bundle as a URL-encoded form body instead of a query string.
				HttpPost httpRequest = new HttpPost(url);
				Log.i(TAG, new StringBuilder("post URL = ").append(url).toString());
				// formatPostData keeps only non-null entries and posts non-String values with a
				// null value; the form is encoded with the utf8 charset.
				HttpEntity httpentity = new UrlEncodedFormEntity(formatPostData(params),"utf8");
				Log.v(TAG, httpentity.toString());
				httpRequest.setEntity(httpentity);
				Log.i(TAG, "发起POST网络访问");
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Same success path as GET: only a 200 fills ret and may be cached.
				if(httpResponse.getStatusLine().getStatusCode() == 200)
                {
					ret = EntityUtils.toString(httpResponse.getEntity());
					// Caching after POST mirrors the GET branch step for step, including the
					// shared SLList flag for the two song sub-list endpoints.
					if(ifcache){
						//缓存内容
						SuperCoolDatabase db2 = new SuperCoolDatabase(context);
						db2.insertRankListContent(urlshort, rowID, pagenum, ret);
						if(urlshort.equals("getRecomandList")){
							db2.FirstTimeStampUpdataed(1);
						}
						if(urlshort.equals("getsongTypeList")){
							db2.FirstTimeStampUpdataed(2);
						}
						if(urlshort.equals("getHotWords")){
							db2.FirstTimeStampUpdataed(4);
						}
						if(urlshort.equals("getSceneRingList")){
							db2.FirstTimeStampUpdataed(5);
						}
						if(urlshort.equals("getRecomandSubList")){
							Log.i(TAG, "getRecomandSubList updataed ");
							db2.RLSubListUpdataed(rowID);
						}
						if(urlshort.equals("getsongSubTypeList")){
							Log.i(TAG," post getsongSubTypeList updataed ");
							db2.SLListUpdataed(rowID);
						}	
						if(urlshort.equals("getSongSubList")){
							Log.i(TAG, new StringBuilder("getsongSubTypeList updataed, rowid:").append(rowID).toString());
							db2.SLListUpdataed(rowID);
						}	
						db2.close();
					}
					
                }
				else{
					// As with GET, a non-200 status returns "" and is only logged.
					Log.i(TAG, new StringBuilder("error code = ").append(httpResponse.getStatusLine().getStatusCode()).toString());
				}
			}
		
		}
		
		
        // Returns the cached string, the network reply, or "" when the data was stale and the
        // request failed or was not sent.
        return ret;
	}	
	
	/**
	 * @param url  请求地址
	 * @param context  Context 应用程序上下文
	 * @param params  请求参数
	 * @return 服务器响应字符串
	 * @throws NoConnectException 无网络连接
	 * @throws IOException 网络连接IO异常
	 */
	public static String openRLListUrl(String url, Context context, Bundle params) throws NoConnectException,IOException {
		
		// Fixed to the recommended list: the cache key is "getRecomandList" with null row and
		// page, the change key is 1, and the request is always a POST; no connectivity probe is
		// made first.
		NetUtils.context = context;
		SuperCoolDatabase db = new SuperCoolDatabase(context);
		String urlshort = "getRecomandList";
		String ret = "";
		//首推排序列表
		if(db.FirstTimeStampChanged(1)){
			// A changed timestamp forces the network path; unlike openUrl, the old cached rows are
			// not purged before the new reply is inserted.
			ret = "";
		}else{
			
			Log.i(TAG, new StringBuilder("get short url = ").append(urlshort).toString());
			
				// Null row and page match the null values used when this reply is stored below.
				ret = db.getRankContent(urlshort, null, null);
				
				db.close();
		}
	
		if(ret != null && !ret.equals("")){
			Log.i(TAG, "数据库内容存在且未过期，直接取数据库内容");
			
		}else{
			Log.i(TAG, "数据库内容未存在或者已过期，发起网络访问");
			//发起网络连接
			HttpClient httpclient = null;
			// Same https client setup as openUrl, with the same 50000 ms override applied
			// afterwards.
			if(url.startsWith("https")){
				SchemeRegistry schemeRegistry = new SchemeRegistry();
			      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			      schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 8443));

			      HttpParams params1 = new BasicHttpParams();
			      HttpConnectionParams.setConnectionTimeout(params1, 60000);
			      HttpConnectionParams.setSoTimeout(params1, 60000);
			      params1.setParameter("http.conn-manager.max-total", new Integer(30));
			      params1.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
			      params1.setParameter("http.protocol.expect-continue", false);
			      HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);

			      ClientConnectionManager cm = new SingleClientConnManager(params1, schemeRegistry);
			        
				
					httpclient = new DefaultHttpClient(cm, params1);
					
				
			}else{
				httpclient = new DefaultHttpClient();
			}
			//设置连接超时和 Socket 超时
			httpclient.getParams().setParameter("http.connection.timeout",REQUEST_MAX_TIME);
			httpclient.getParams().setParameter("http.socket.timeout",REQUEST_MAX_TIME);
			// The whole Bundle is posted as a form; no query string is built here.
			HttpPost httpRequest = new HttpPost(url);
			Log.i(TAG, new StringBuilder("post URL = ").append(url).toString());
			HttpEntity httpentity = new UrlEncodedFormEntity(formatPostData(params),"utf8");
			Log.v(TAG, httpentity.toString());
			httpRequest.setEntity(httpentity);
			Log.i(TAG, "发起POST网络访问");
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
            {
				ret = EntityUtils.toString(httpResponse.getEntity());
				
				//缓存内容
				SuperCoolDatabase db2 = new SuperCoolDatabase(context);
				// Writes the reply under the fixed key, then marks key 1 as updated so later calls
				// read from the database.
				db2.insertRankListContent(urlshort, null, null, ret);
				db2.FirstTimeStampUpdataed(1);
				db2.close();

            }
			else{
				// A non-200 status leaves ret empty, which is what the caller receives.
				Log.i(TAG, new StringBuilder("error code = ").append(httpResponse.getStatusLine().getStatusCode()).toString());
			}
			// Logs the full reply body at info level.
			Log.i(TAG, new StringBuilder("ret = ").append(ret).toString());
		}
		
		return ret;
	}	
	
	
	/**
	 * 对Bundle中的get方式参数进行编码
	 * @param parameters  待编码的参数
	 * @return  concated string
	 */
	public static String encodeUrl(Bundle parameters) throws UnsupportedEncodingException {
		// An empty Bundle yields "" so the URL is used unchanged.
		if(parameters.isEmpty() == false){
			StringBuilder sb = new StringBuilder();
			// Keys come out in the Bundle's key-set order, which is not guaranteed to match
			// insertion order.
			Set<String> keys = parameters.keySet();
			for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
				StringBuilder key = new StringBuilder(iter.next());
				sb.append('&');
				// Each key and value is UTF-8 form-encoded, so a space becomes "+". getString
				// returns null for a missing or non-String value, and URLEncoder.encode throws a
				// NullPointerException on null, so every value must be a String.
				sb.append(URLEncoder.encode(key.toString(), "UTF-8")).append('=').append(URLEncoder.encode(parameters.getString(key.toString()), "UTF-8"));
			}
			// Every pair is written with a leading "&"; replacing the first one turns the list
			// into a query string. Example: {a:"1", b:"x y"} builds "&a=1&b=x+y" and returns
			// "?a=1&b=x+y".
			return sb.toString().replaceFirst("&", "?");
		}
		// Reached only for an empty Bundle.
		return "";

		
	}
	
	/**
	 * 对Bundle中的post方式参数进行format格式化
	 * @param parameters  待格式化的参数
	 * @return  参数列表
	 */
	public static List<NameValuePair> formatPostData(Bundle parameters) throws UnsupportedEncodingException {
		// Builds one NameValuePair per Bundle key whose value is not null, in key-set order.
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		Set<String> keys = parameters.keySet();
		String value;
		String key;
		Object objectValue;
		for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
			key = new StringBuilder(iter.next()).toString();
			value = null;
			// Reads the raw object first so that null entries can be skipped and the type can be
			// tested.
			objectValue = parameters.get(key.toString());
			if(objectValue != null){
				// Only an exact String class match yields a value; integers, byte arrays or other
				// types are still added but with a null value.
				if(objectValue.getClass().equals(String.class)){
					value = parameters.getString(key.toString());
				}
			
				Log.i(TAG, "post para:"+key.toString()+"|"+value);
				// Null-valued pairs reach UrlEncodedFormEntity as well; keys with a null object
				// never get here.
				args.add(new BasicNameValuePair(key.toString(), value));
			}
			
		}
		return args;

		
	}

	/**
	 * Fetches an HTML page with a 5000 ms limit, decodes it as gb2312, cuts out several fixed
	 * script, table, iframe and link fragments, and rewrites href targets into startBillboard
	 * bridge calls. The connectivity probe runs first and throws NoConnectException when it fails.
	 */
	public static String loadBillBoardHTML(String url, Context context) throws IOException,NoConnectException {
		NetUtils.context = context;
		if(!hasConnect()){
			throw new NoConnectException("");
		}
		HttpClient httpclient = new DefaultHttpClient();
		// 设置连接超时和 Socket 超时
		httpclient.getParams().setParameter(
				"http.connection.timeout", 5000);
		// This page uses a much shorter 5000 ms connect and read limit than the 50000 ms used by
		// the other requests.
		httpclient.getParams().setParameter("http.socket.timeout", 5000);
		HttpResponse httpResponse;
		// This initial value is what the caller gets back when the status is not 200, because only
		// the 200 branch reassigns html.
		String html = "333";
		StringBuilder urlSb = new StringBuilder(url);
		Log.i("URL1", urlSb.toString());
		HttpGet httpRequest = new HttpGet(urlSb.toString());
		Log.e("urllll------lllll", html);
		httpResponse = httpclient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			// The body is decoded as gb2312 whatever charset the server declares.
			html = EntityUtils.toString(httpResponse.getEntity(),"gb2312");
			Log.e("urllll------lllll", html);
			// Removing CRLF pairs first makes a tag that spans lines form a single run of text for
			// the split-based helpers below.
			html = html.replace("\r\n", "");
			// The third argument is a regex passed to String.split, so its dots are escaped to
			// match literal dots only.
			html = removeThis(html,"<script","/js/top\\.js","</script>");
			html = removeThis(html,"<script","/js/bottom\\.js","</script>");
			html = removeThis(html,"<table","cc201001051710287061\\.gif","</table>");
			html = removeThis(html,"<iframe","sendMail\\.asp", "</iframe>");
			html = removeThis(html,"<iframe","nexttitle\\.asp","</iframe>");
			// These two link removals cut anchor elements whose href contains the given path; they
			// run before hrefToClick so the removed links are never rewritten.
			html = removeThis(html,"<a","iphone/aboutus/hot", "</a>");
			html = removeThis(html,"<a","/iphone/aboutus/list_topic\\.asp", "</a>");
			// Runs last so that only links left after all removals are turned into bridge calls.
			html = hrefToClick(html);
		}
		Log.e("urllll------lllll", html);
		return html;
	}
	/**
	 * Replaces each href="target" with onClick='window.callAndroid.startBillboard("target")' so a
	 * click calls the Android bridge instead of navigating.
	 */
	private static String hrefToClick(String html) {
		// Splitting on the literal prefix href=" puts everything before the first link in sub[0];
		// each later piece starts with a link target.
		String[] sub = html.split("href=\"");
		String sign;
		String click = "onClick=\'window.callAndroid.startBillboard(\"";
		int len = sub.length;
		// Text before the first href is kept unchanged as the start of the rebuilt page.
		html = sub[0];
		for (int i = 1; i < len; i++) {
			// Each link target is assumed to end at the next double quote; a piece with no quote
			// makes substring(0, -1) throw StringIndexOutOfBoundsException.
			int Sign = sub[i].indexOf("\"");
			sign = sub[i].substring(0,Sign);
			String signs = sub[i].substring(Sign+1);
			// Example: the piece x.asp?id=1">T</a> gives sign "x.asp?id=1" and rest ">T</a>",
			// producing onClick='window.callAndroid.startBillboard("x.asp?id=1")' >T</a>.
			html += click+sign+"\")\' "+signs;
		}
		sign = "window.callAndroid.startBillboard('?classid='+document.frmpg.classid.value+'&CurrPage='+this.value);";
		// The page's form-submit link is turned into a bridge call that builds a query from the
		// form's classid and the selected page number, so paging also goes through the app.
		html = html.replace("javascript:document.frmpg.submit()", sign);
		Log.e("urllllllllllll", sign);
		return html;
	}
	/**
	 * Cuts out every span that runs from the last beginSign before a match of removeURL up to the
	 * next endSign after it; the endSign text itself is kept. If removeURL never matches, the
	 * input is returned unchanged.
	 */
	private static String removeThis(String html,String beginSign,String removeURL,String endSign) {
		String ret = "";
		// removeURL is a regex, so callers escape literal dots; the pieces between matches are
		// stitched back below.
		String[] str=html.split(removeURL);
		int length=str.length;
		Log.e("signure", removeURL+length);
		// A length of 1 means no match, and the original html is returned as is.
		if (length > 1) {
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					// In the first piece, everything from the last beginSign onward is the start
					// of the element being removed.
					int bindex = str[i].lastIndexOf(beginSign);
						if (bindex != -1) {
							ret = str[0].substring(0,bindex);
							// Skips straight to the second piece so that its text up to endSign is
							// dropped in the same pass. Example: "a<script
							// src='/js/top.js'></script>b" splits into "a<script src='" and
							// "'></script>b", giving "a</script>b".
							i++;
						} else
							ret = str[0];
				} else {
					// For later matches, the tail of the text built so far is cut back to its last
					// beginSign, removing the next element's opening part.
					int bindex = ret.lastIndexOf(beginSign);
					if (bindex != -1)
						ret = ret.substring(0,bindex);
				}

				// Keeps the text from endSign onward; when the piece has no endSign, the whole
				// piece is appended.
				int eindex = str[i].indexOf(endSign);
				if (eindex != -1)
					ret += str[i].substring(eindex);
				else
					ret += str[i];
			}
			// Only assigned when at least one match was found.
			html = ret;
		}
		return html;
	}


	/** * 把传过来的bitmap改成指定透明度的bitmap
	* @param sourceImg 源图 * @param number 透明数 
	* @return */
	public static Bitmap setAlpha(Bitmap sourceImg, int number) { 
	    // setAlpha copies every pixel into an int array, sets one alpha value on all of them, and
	    // builds a new ARGB_8888 bitmap; the source bitmap is not modified.
	    int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()]; 
	    sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());// 获得图片的ARGB值 
	    // Converts a 0–100 percentage into 0–255 with integer division. Example: 50 gives
	    // 50*255/100 = 127, and 100 gives 255.
	    number = number * 255 / 100; 
	    for (int i = 0; i < argb.length; i++) { 
	        // Masking with 0x00FFFFFF keeps the RGB bits and drops the old alpha, so every pixel
	        // gets the same transparency whatever its previous alpha.
	        argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);//修改最高8位（透明度）的值 
	    } 
	    // The returned bitmap is newly created from the modified array; the caller's original
	    // bitmap keeps its pixels.
	    sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888); return sourceImg; 
	}

	/**
	 * Loads the picture for (objectType, songID) from a file cached on local storage when the
	 * database still records the same full URL, otherwise downloads it, decodes it and saves a PNG
	 * copy. Returns null for an unusable path or any failure.
	 */
	public static Bitmap GetURLBitmap(String SongURL,String objectType,String songID) {

		Bitmap bmp = null;
		// Only relative paths starting with "/" are accepted; null, empty, the literal text "null"
		// and absolute URLs all return null before touching the database.
		if(SongURL==null||SongURL.equals("")||SongURL.equals("null")||!SongURL.startsWith("/"))
		{
			return null;
		}

		// The full URL is the server base plus "/music" plus the relative path; this full string
		// is what gets compared with and stored in the database.
		StringBuilder urlSb = new StringBuilder(NetEngine.BSAE_URL + "/music");
		urlSb.append(SongURL);
		
		// Uses the static context left by an earlier entry point; this method never sets it.
		SuperCoolDatabase db = new SuperCoolDatabase(context);
		Log.d("cc", "url=="+urlSb.toString());
		String str = db.getPictureURL(objectType, songID);
		Log.d("cc", "oldurl=="+str);
		// A stored URL equal to the new one means the picture has not changed, so the locally
		// saved file path is tried first.
		if(str!=null && str.equals(urlSb.toString())){
			str = db.getPictureRoute(objectType, songID);
			Log.d("cc","route="+str);
			Log.d("cc", "==="+ShortCut.getStorgePath()+objectType+songID+".png");
			// The do-while(false) runs the body exactly once; a failed decode falls through to the
			// download below instead of returning.
			do {
				bmp = BitmapFactory.decodeFile(str);
				if (bmp != null) {
					Log.d("cc", "来自数据库");
					db.close();
					return bmp;
				}else{
					Log.d("cc", "数据库获取失败");
				}
			} while (false);
		}
	
		// The download always uses the https-capable client setup, whatever the scheme of the URL;
		// its 60000 ms limits are not overridden here.
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			  schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		      schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 8443));
		      HttpParams params1 = new BasicHttpParams();
		      HttpConnectionParams.setConnectionTimeout(params1, 60000);
		      HttpConnectionParams.setSoTimeout(params1, 60000);
		      params1.setParameter("http.conn-manager.max-total", new Integer(30));
		      params1.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
		      params1.setParameter("http.protocol.expect-continue", false);
		      HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);
		        ClientConnectionManager cm = new SingleClientConnManager(params1, schemeRegistry);
			HttpClient httpclient = new DefaultHttpClient(cm, params1);

			HttpGet httpRequest = new HttpGet(urlSb.toString());
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				InputStream is = null;
				is = httpResponse.getEntity().getContent();

			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    // The body is copied in 10240-byte chunks into memory and then decoded from the
			    // complete byte array.
			    byte[] buffer = new byte[10240];
			    int readed = 0;
			    while ((readed = is.read(buffer, 0, buffer.length)) != -1)
			    {
			      baos.write(buffer, 0, readed );
			      baos.flush();
			    }
			    byte[] array = baos.toByteArray();
				// decodeByteArray returns null for data that is not a decodable image; the later
				// compress call then throws, and the inner catch absorbs it.
				bmp = BitmapFactory.decodeByteArray(array, 0, array.length);
				
				is.close();
				is = null;
				
				//缓存图片
				if (ShortCut.getStorgePath() != null) {
					// The file name is the storage path followed by objectType, songID and ".png".
					// Example: type "song" and id 12 give "<storage>song12.png".
					String path = ShortCut.getStorgePath()+objectType+songID+".png";
					// The database row is written before the file, so a failed write leaves a row
					// whose path will not decode, and the next call falls back to downloading.
					db.setPicture(objectType, songID, urlSb.toString(), path);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(path);
						if (null != fos) {
							// PNG is lossless, so the quality value 100 has no effect on the saved
							// output.
							bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					Log.d("cc", "来自网络");
				}
			}
			else
				Log.d("cc", "来自网络失败");
		} catch (Exception e) {
			Log.v("Image: ", String.valueOf(e.getMessage()));
			// Any exception in the download, decode or cache path gives a null result instead of
			// propagating.
			bmp = null;
		}finally{
			// Runs on every path, including the one where the cache-hit branch already closed the
			// database and returned.
			db.close();
		}
		return bmp;
	}

	/**
	 * Returns one of several fixed recommended-list JSON pages of 20 songs each, chosen at random.
	 */
	private static String getRecomdResult(){
		String[] ret = new String[10];
		Random random = new Random(System.currentTimeMillis());
		int randomflag;
		// nextDouble lies in [0, 1), so the expression lies in [1, 5) and truncates to 1–4; index
		// 0 is never chosen. Example: 0.6 gives 3.4, which selects ret[3]. Seeding with the
		// current millisecond makes two calls within the same millisecond pick the same page.
		randomflag = (int) (random.nextDouble() * 4 + 1);
		
		ret[1] = "{\"ListLength\":20,"
			+"\"lastModifyTime\":201203301728,"
				+"\"pagenum\":1,"
				+"\"listInfo\":["
				+"{\"songid\":\"6577\","
				+"\"name\":\"观前街\","
				+"\"singerId\":\"749\","
				+"\"singerName\":\"Joe Spinaci The Brookolino Orchestra Feat Miriam Aida\"},"
				+"{\"songid\":\"2452\","
				+"\"name\":\"嫁人就嫁灰太狼\","
				+"\"singerId\":\"210\","
				+"\"singerName\":\"朱鸽\"},"
				+"{\"songid\":\"6394\","
				+"\"name\":\"Love Song\","
				+"\"singerId\":\"711\","
				+"\"singerName\":\"邵周生\"},"
				+"{\"songid\":\"6005\","
				+"\"name\":\"容易忘记\","
				+"\"singerId\":\"386\","
				+"\"singerName\":\"波波\"},"
				+"{\"songid\":\"219\","
				+"\"name\":\"浪漫唯美关机铃\","
				+"\"singerId\":\"65\","
				+"\"singerName\":\"Happy5\"},"
				+"{\"songid\":\"6134\","
				+"\"name\":\"寂寞成海\","
				+"\"singerId\":\"674\","
				+"\"singerName\":\"夏天\"},"
				+"{\"songid\":\"5747\","
				+"\"name\":\"孤独的萨克斯\","
				+"\"singerId\":\"565\","
				+"\"singerName\":\"陈创锋\"},"
				+"{\"songid\":\"7064\","
				+"\"name\":\"怎么可以\","
				+"\"singerId\":\"583\","
				+"\"singerName\":\"韦琪\"},"
				+"{\"songid\":\"6361\","
				+"\"name\":\"谁知道我的爱\","
				+"\"singerId\":\"707\","
				+"\"singerName\":\"袁芳\"},"
				+"{\"songid\":\"6332\","
				+"\"name\":\"两个人\","
				+"\"singerId\":\"702\","
				+"\"singerName\":\"豆子\"},"
				+"{\"songid\":\"7070\","
				+"\"name\":\"她爱的人不是我\","
				+"\"singerId\":\"583\","
				+"\"singerName\":\"韦琪\"},"
				+"{\"songid\":\"593\","
				+"\"name\":\"知己之家\","
				+"\"singerId\":\"94\","
				+"\"singerName\":\"小可爱\"},"
				+"{\"songid\":\"616\","
				+"\"name\":\"爱的祝福\","
				+"\"singerId\":\"97\","
				+"\"singerName\":\"庄晓婷\"},"
				+"{\"songid\":\"360\","
				+"\"name\":\"让这个世界更精彩\","
				+"\"singerId\":\"69\","
				+"\"singerName\":\"晓松\"},"
				+"{\"songid\":\"889\","
				+"\"name\":\"不该说的话\","
				+"\"singerId\":\"121\","
				+"\"singerName\":\"吴健\"},"
				+"{\"songid\":\"6211\","
				+"\"name\":\"没有你的日子\","
				+"\"singerId\":\"70\","
				+"\"singerName\":\"雪儿\"},"
				+"{\"songid\":\"4494\","
				+"\"name\":\"伊人自斟酌\","
				+"\"singerId\":\"71\","
				+"\"singerName\":\"丹丹\"},"
				+"{\"songid\":\"2366\","
				+"\"name\":\"你累了吗\","
				+"\"singerId\":\"205\","
				+"\"singerName\":\"施娜\"},"
				+"{\"songid\":\"4537\","
				+"\"name\":\"一米阳光\","
				+"\"singerId\":\"70\","
				+"\"singerName\":\"雪儿\"}"
				+"]}";
		
		
		ret[2] = "{\"ListLength\":20,"
			+"\"lastModifyTime\":201203301728,"
				+"\"pagenum\":2,"
				+"\"listInfo\":["
				+"{\"songid\":\"6577\","
				+"\"name\":\"观前街\","
				+"\"singerId\":\"749\","
				+"\"singerName\":\"Joe Spinaci The Brookolino Orchestra Feat Miriam Aida\"},"
				+"{\"songid\":\"2452\","
				+"\"name\":\"嫁人就嫁灰太狼\","
				+"\"singerId\":\"210\","
				+"\"singerName\":\"朱鸽\"},"
				+"{\"songid\":\"6394\","
				+"\"name\":\"Love Song\","
				+"\"singerId\":\"711\","
				+"\"singerName\":\"邵周生\"},"
				+"{\"songid\":\"6005\","
				+"\"name\":\"容易忘记\","
				+"\"singerId\":\"386\","
				+"\"singerName\":\"波波\"},"
				+"{\"songid\":\"219\","
				+"\"name\":\"浪漫唯美关机铃\","
				+"\"singerId\":\"65\","
				+"\"singerName\":\"Happy5\"},"
				+"{\"songid\":\"6134\","
				+"\"name\":\"寂寞成海\","
				+"\"singerId\":\"674\","
				+"\"singerName\":\"夏天\"},"
				+"{\"songid\":\"5747\","
				+"\"name\":\"孤独的萨克斯\","
				+"\"singerId\":\"565\","
				+"\"singerName\":\"陈创锋\"},"
				+"{\"songid\":\"7064\","
				+"\"name\":\"怎么可以\","
				+"\"singerId\":\"583\","
				+"\"singerName\":\"韦琪\"},"
				+"{\"songid\":\"6361\","
				+"\"name\":\"谁知道我的爱\","
				+"\"singerId\":\"707\","
				+"\"singerName\":\"袁芳\"},"
				+"{\"songid\":\"6332\","
				+"\"name\":\"两个人\","
				+"\"singerId\":\"702\","
				+"\"singerName\":\"豆子\"},"
				+"{\"songid\":\"7070\","
				+"\"name\":\"她爱的人不是我\","
				+"\"singerId\":\"583\","
				+"\"singerName\":\"韦琪\"},"
				+"{\"songid\":\"593\","
				+"\"name\":\"知己之家\","
				+"\"singerId\":\"94\","
				+"\"singerName\":\"小可爱\"},"
				+"{\"songid\":\"616\","
				+"\"name\":\"爱的祝福\","
				+"\"singerId\":\"97\","
				+"\"singerName\":\"庄晓婷\"},"
				+"{\"songid\":\"360\","
				+"\"name\":\"让这个世界更精彩\","
				+"\"singerId\":\"69\","
				+"\"singerName\":\"晓松\"},"
				+"{\"songid\":\"889\","
				+"\"name\":\"不该说的话\","
				+"\"singerId\":\"121\","
				+"\"singerName\":\"吴健\"},"
				+"{\"songid\":\"6211\","
				+"\"name\":\"没有你的日子\","
				+"\"singerId\":\"70\","
				+"\"singerName\":\"雪儿\"},"
				+"{\"songid\":\"4494\","
				+"\"name\":\"伊人自斟酌\","
				+"\"singerId\":\"71\","
				+"\"singerName\":\"丹丹\"},"
				+"{\"songid\":\"2366\","
				+"\"name\":\"你累了吗\","
				+"\"singerId\":\"205\","
				+"\"singerName\":\"施娜\"},"
				+"{\"songid\":\"4537\","
				+"\"name\":\"一米阳光\","
				+"\"singerId\":\"70\","
				+"\"singerName\":\"雪儿\"}"
				+"]}";
		ret[3] = "{\"ListLength\":20,"
			+"\"lastModifyTime\":201203301728,"
				+"\"pagenum\":3,"
				+"\"listInfo\":["
				+"{\"songid\":\"4680\","
				+"\"name\":\"看不见\","
				+"\"singerId\":\"243\","
				+"\"singerName\":\"五音团体\"},"
				+"{\"songid\":\"7199\","
				+"\"name\":\"水晶宝石的爱恋\","
				+"\"singerId\":\"876\","
				+"\"singerName\":\"无茗氏\"},"
				+"{\"songid\":\"1066\","
				+"\"name\":\"爱像河流\","
				+"\"singerId\":\"129\","
				+"\"singerName\":\"蒋浩\"},"
				+"{\"songid\":\"887\","
				+"\"name\":\"不再回来\","
				+"\"singerId\":\"122\","
				+"\"singerName\":\"刘勇\"},"
				+"{\"songid\":\"5183\","
				+"\"name\":\"明天\","
				+"\"singerId\":\"124\","
				+"\"singerName\":\"小黑\"},"
				+"{\"songid\":\"4412\","
				+"\"name\":\"终究不够力量\","
				+"\"singerId\":\"70\","
				+"\"singerName\":\"雪儿\"},"
				+"{\"songid\":\"6981\","
				+"\"name\":\"我要为你做饭\","
				+"\"singerId\":\"856\","
				+"\"singerName\":\"阿妹妹\"},"
				+"{\"songid\":\"7978\","
				+"\"name\":\"为胜利喝彩\","
				+"\"singerId\":\"971\","
				+"\"singerName\":\"陈磊\"},"
				+"{\"songid\":\"1294\","
				+"\"name\":\"这就是你说的爱\","
				+"\"singerId\":\"143\","
				+"\"singerName\":\"邓晶儿\"},"
				+"{\"songid\":\"21\","
				+"\"name\":\"爱要爱得坦白\","
				+"\"singerId\":\"18\","
				+"\"singerName\":\"陈代松\"},"
				+"{\"songid\":\"7134\","
				+"\"name\":\"财神送到\","
				+"\"singerId\":\"875\","
				+"\"singerName\":\"小辫儿\"},"
				+"{\"songid\":\"5843\","
				+"\"name\":\"恋爱\","
				+"\"singerId\":\"294\","
				+"\"singerName\":\"啊辉\"},"
				+"{\"songid\":\"4048\","
				+"\"name\":\"Voila Les Anges\","
				+"\"singerId\":\"330\","
				+"\"singerName\":\"Nouvelle Vague+Coeur De Pirate\"},"
				+"{\"songid\":\"6823\","
				+"\"name\":\"明日帝国 明日帝国\","
				+"\"singerId\":\"831\","
				+"\"singerName\":\"斯塔莱特管弦乐团\"},"
				+"{\"songid\":\"5056\","
				+"\"name\":\"因为女人\","
				+"\"singerId\":\"488\","
				+"\"singerName\":\"任芳\"},"
				+"{\"songid\":\"7454\","
				+"\"name\":\"姑娘\","
				+"\"singerId\":\"629\","
				+"\"singerName\":\"储维\"},"
				+"{\"songid\":\"4109\","
				+"\"name\":\"上海滩\","
				+"\"singerId\":\"347\","
				+"\"singerName\":\"胡先茂\"},"
				+"{\"songid\":\"4955\","
				+"\"name\":\"怀念\","
				+"\"singerId\":\"390\","
				+"\"singerName\":\"米璐\"},"
				+"{\"songid\":\"2258\","
				+"\"name\":\"你要的星星\","
				+"\"singerId\":\"199\","
				+"\"singerName\":\"雪千寻\"}"
				+"]}";
		ret[4] ="{\"ListLength\":20,"
			+"\"lastModifyTime\":201203301728,"
				+"\"pagenum\":4,"
				+"\"listInfo\":["
				+"{\"songid\":\"2778\","
				+"\"name\":\"心理 面\","
				+"\"singerId\":\"215\","
				+"\"singerName\":\"兴好\"},"
				+"{\"songid\":\"448\","
				+"\"name\":\"凌乱的头 发\","
				+"\"singerId\":\"79\","
				+"\"singerName\":\"牟磊\"},"
				+"{\"songid\":\"6953\","
				+"\"name\":\"到底要我怎么 做\","
				+"\"singerId\":\"344\","
				+"\"singerName\":\"Veary\"},"
				+"{\"songid\":\"5239\","
				+"\"name\":\"跳吧舞 吧\","
				+"\"singerId\":\"500\","
				+"\"singerName\":\"翁乙仁\"},"
				+"{\"songid\":\"889\","
				+"\"name\":\"不该说的 话\","
				+"\"singerId\":\"121\","
				+"\"singerName\":\"吴健\"},"
				+"{\"songid\":\"6693\","
				+"\"name\":\"Music Is  Improper\","
				+"\"singerId\":\"785\","
				+"\"singerName\":\"Friendly People\"},"
				+"{\"songid\":\"4004\","
				+"\"name\":\" 红颜\","
				+"\"singerId\":\"313\","
				+"\"singerName\":\"孙琼\"},"
				+"{\"songid\":\"1798\","
				+"\"name\":\"不停的纠 缠\","
				+"\"singerId\":\"70\","
				+"\"singerName\":\"雪儿\"},"
				+"{\"songid\":\"7106\","
				+"\"name\":\"婚 礼\","
				+"\"singerId\":\"583\","
				+"\"singerName\":\"韦琪\"},"
				+"{\"songid\":\"1785\","
				+"\"name\":\"畅快的 泪\","
				+"\"singerId\":\"71\","
				+"\"singerName\":\"丹丹\"},"
				+"{\"songid\":\"4103\","
				+"\"name\":\"漫步人生 路\","
				+"\"singerId\":\"350\","
				+"\"singerName\":\"咏贤\"},"
				+"{\"songid\":\"7650\","
				+"\"name\":\"蓝色 雨\","
				+"\"singerId\":\"937\","
				+"\"singerName\":\"温岚\"},"
				+"{\"songid\":\"1340\","
				+"\"name\":\"傻孩 子\","
				+"\"singerId\":\"170\","
				+"\"singerName\":\"姜道\"},"
				+"{\"songid\":\"5468\","
				+"\"name\":\"火车快 飞\","
				+"\"singerId\":\"519\","
				+"\"singerName\":\"袁丽\"},"
				+"{\"songid\":\"3113\","
				+"\"name\":\"情人 节\","
				+"\"singerId\":\"243\","
				+"\"singerName\":\"五音团体\"},"
				+"{\"songid\":\"7983\","
				+"\"name\":\"如果没有失 败\","
				+"\"singerId\":\"971\","
				+"\"singerName\":\"陈磊\"},"
				+"{\"songid\":\"1948\","
				+"\"name\":\"爱绕过几个 弯\","
				+"\"singerId\":\"189\","
				+"\"singerName\":\"彼岸\"},"
				+"{\"songid\":\"477\","
				+"\"name\":\"喂 大点 声\","
				+"\"singerId\":\"64\","
				+"\"singerName\":\"笑翻天\"},"
				+"{\"songid\":\"5788\","
				+"\"name\":\"忘不了 你\","
				+"\"singerId\":\"54\","
				+"\"singerName\":\"彭勋\"}"
				+"]}";
		
		
		// Returns the page chosen above; ret[1] and ret[2] hold the same song list with different
		// pagenum values.
		return ret[randomflag];
	}
	
	
	/**
	 * Returns a fixed song-list reply with a total count, a page number, an empty singer id and a
	 * songs array with album fields.
	 */
	private static String getRingListResult(){
		String[] ret = new String[2];
		
		ret[0] = "{\"count\":7016,"
			+"\"pagenum\":1,"
			+"\"singerId\":\"\","
			+"\"songs\":[{\"albumId\":\"236\","
			+"\"albumName\":\"有点野\","
			+"\"id\":\"7647\","
			+"\"name\":\"1+1 0\","
			+"\"singerId\":\"937\","
			+"\"singerName\":\"温岚\"},"
			+"{\"albumId\":\"1\","
			+"\"albumName\":\"空\","
			+"\"id\":\"4025\","
			+"\"name\":\"100个快乐\","
			+"\"singerId\":\"315\","
			+"\"singerName\":\"吉杰\"},"
			+"{\"albumId\":\"1\","
			+"\"albumName\":\"空\","
			+"\"id\":\"4008\","
			+"\"name\":\"100天的相恋\","
			+"\"singerId\":\"313\","
			+"\"singerName\":\"孙琼\"},"
			+"{\"albumId\":\"1\","
			+"\"albumName\":\"空\","
			+"\"id\":\"1\","
			+"\"name\":\"100瓦灯泡\","
			+"\"singerId\":\"1\","
			+"\"singerName\":\"郭慧娟\"},"
			+"{\"albumId\":\"1\","
			+"\"albumName\":\"空\","
			+"\"id\":\"5498\","
			+"\"name\":\"101个祝福\","
			+"\"singerId\":\"524\","
			+"\"singerName\":\"李思琳\"},"
			+"{\"albumId\":\"1\","
			+"\"albumName\":\"空\","
			+"\"id\":\"4032\","
			+"\"name\":\"1234567\","
			+"\"singerId\":\"315\","
			+"\"singerName\":\"吉杰\"},"
			+"{\"albumId\":\"271\","
			+"\"albumName\":\"We Are The Best\","
			+"\"id\":\"7869\","
			+"\"name\":\"12点你就离开\","
			+"\"singerId\":\"962\","
			+"\"singerName\":\"杨立钛 DJ E-Turn\"},"
			+"{\"albumId\":\"190\","
			+"\"albumName\":\"当品冠遇见几米\","
			+"\"id\":\"6662\","
			+"\"name\":\"17号(但梦只会更远)\","
			+"\"singerId\":\"781\","
			+"\"singerName\":\"品冠\"},"
			+"{\"albumId\":\"1\","
			+"\"albumName\":\"空\","
			+"\"id\":\"5179\","
			+"\"name\":\"17岁\","
			+"\"singerId\":\"124\","
			+"\"singerName\":\"小黑\"},"
			+"{\"albumId\":\"271\","
			+"\"albumName\":\"We Are The Best\","
			+"\"id\":\"7872\","
			+"\"name\":\"1983 Remix 街头混合理论\","
			+"\"singerId\":\"962\","
			+"\"singerName\":\"杨立钛 DJ E-Turn\"},"
			+"{\"albumId\":\"4\","
			+"\"albumName\":\"Demo Vol.4\","
			+"\"id\":\"1325\","
			+"\"name\":\"1个人\","
			+"\"singerId\":\"165\","
			+"\"singerName\":\"AniDa\"},"
			+"{\"albumId\":\"1\","
			+"\"albumName\":\"空\","
			+"\"id\":\"4034\","
			+"\"name\":\"2 People In A Room\","
			+"\"singerId\":\"316\","
			+"\"singerName\":\"Nouvelle Vague+Cocoon\"},"
			+"{\"albumId\":\"11\","
			+"\"albumName\":\"Hello Earth\","
			+"\"id\":\"1360\","
			+"\"name\":\"2 Tigers\","
			+"\"singerId\":\"173\","
			+"\"singerName\":\"Girl+The Machine(女孩+机械)\"},"
			+"{\"albumId\":\"234\","
			+"\"albumName\":\"T-Rush NO.1\","
			+"\"id\":\"7622\","
			+"\"name\":\"2003女人心\","
			+"\"singerId\":\"936\","
			+"\"singerName\":\"T Rush\"},"
			+"{\"albumId\":\"3\","
			+"\"albumName\":\"Demo Vol.1\","
			+"\"id\":\"1321\","
			+"\"name\":\"3人烦\","
			+"\"singerId\":\"165\","
			+"\"singerName\":\"AniDa\"}]}";
		
		
		
		// Only the first slot is filled, and it is always returned.
		return ret[0];
	}
	
	/**
	 * Returns a fixed single-song detail JSON with album, lyric, picture and play paths relative
	 * to the server base.
	 */
	private static String getSongResult(){
		String[] ret = new String[2];
		ret[0] = "{\"albumId\":\"1\","
			+"\"albumName\":\"\","
			+"\"albumPicture\":\"\","
			+"\"downloadURL\":\" \","
			+"\"id\":\"1014\","
			+"\"isFlag\":\"1\","
			+"\"label\":\"21世纪,大陆,国语,原唱,流行,独唱,轻柔,孤独的,寂寞的,失落的\r\","
			+"\"lastUpdateDt\":\"\","
			+"\"lyricURL\":\"/copyright/lyric/2011040204/401015.lrc\","
			+"\"name\":\"一整天\","
			+"\"pictureURL\":\"/copyright/album/2011040204/401015.jpg\","
			+"\"playURL\":\"/copyright/content/2011040204/401015.mp3\","
			+"\"singerId\":\"128\","
			+"\"singerName\":\"\","
			+"\"singerPicture\":\"\","
			+"\"singerType\":\"\","
			+"\"songFile\":\"\","
			+"\"songType\":\"\","
			+"\"typeCN\":\",流行,古典,华语,伤感,个性\","
			+"\"typeEN\":\" \"}";
			
			
		
		
		
		return ret[0];
	}
	
	/**
	 * Returns a fixed ring-settings reply with errorCode 0 and a settings array, each entry
	 * carrying ring content, a ring URL, ids, a setting type and its content.
	 */
	private static String getRingSettings(){
		String[] ret = new String[2];
		
		
		ret[0] = "{"
				+"\"errorMessage\":\"成功\","
				+"\"errorCode\":0,"
				+"\"settings\":["
				+"{\"ringContent\":\"不方便接听时\","
				+"\"ringUrl\":\"http://ring.example/data/RingFile/130/21/02/23/98/1302102239803002.wav\","
				+"\"ringId\":\"1302102239803002\","
				+"\"settingContent\":\"20131205\","
				+"\"settingTime\":\"20120405164826\","
				+"\"settingType\":\"03\","
				+"\"settingId\":\"10037765\"},"
				+"{\"ringContent\":\"(男)“八戒，西天取经路上怎么不见悟空呢？”“哦～他上联通156抢号码去了！ ”\","
				+"\"ringUrl\":\"http://ring.example/data/RingFile/130/21/02/23/98/1302102239808000.wav\","
				+"\"ringId\":\"1302102239808000\","
				+"\"settingContent\":\"1|神马\","
				+"\"settingTime\":\"20120405161705\","
				+"\"settingType\":\"08\","
				+"\"settingId\":\"10037663\"},"
				+"{\"ringContent\":\"唯有长江水，无语东流。\","
				+"\"ringUrl\":\"http://ring.example/data/RingFile/130/21/02/23/98/1302102239809000.wav\","
				+"\"ringId\":\"1302102239809000\","
				+"\"settingContent\":\"0\","
				+"\"settingTime\":\"20120405161734\","
				+"\"settingType\":\"09\","
				+"\"settingId\":\"10037664\"},"
				+"{\"ringContent\":\"电话到了，机主马上接听。\","
				+"\"ringUrl\":\"http://ring.example/data/RingFile/130/21/02/23/98/1302102239807000.wav\","
				+"\"ringId\":\"1302102239807000\","
				+"\"settingContent\":\"13000000000\","
				+"\"settingTime\":\"20120405161607\","
				+"\"settingType\":\"07\","
				+"\"settingId\":\"10037660\"},"
				+"{\"ringContent\":\"我是机主的女朋友，注意谈话内容啊。\","
				+"\"ringUrl\":\"http://ring.example/data/RingFile/130/21/02/23/98/1302102239806000.wav\","
				+"\"ringId\":\"1302102239806000\","
				+"\"settingContent\":\"11071207\","
				+"\"settingTime\":\"20120405110757\","
				+"\"settingType\":\"06\","
				+"\"settingId\":\"10037222\"},"
				+"{\"ringContent\":\"有木有，搞错？！\","
				+"\"ringUrl\":\"http://ring.example/data/RingFile/130/21/02/23/98/1302102239803001.wav\","
				+"\"ringId\":\"1302102239803001\","
				+"\"settingContent\":\"20120405\","
				+"\"settingTime\":\"20120405161915\","
				+"\"settingType\":\"03\","
				+"\"settingId\":\"10037220\"}"
				+"]}";
		return ret[0];
	}
	
	/**
	 * Returns one of several fixed box-content replies that share the same head object and ids but
	 * differ in song names.
	 */
	private static String getRingBoxResult(){
		String[] ret = new String[3];
		Random random = new Random(System.currentTimeMillis());
		int randomflag;
		// nextDouble*2 lies in [0, 2) and truncates to 0 or 1, so only ret[0] and ret[1] can be
		// returned. Example: 0.75 gives 1.5, which selects ret[1].
		randomflag = (int) (random.nextDouble() * 2 + 0);
		
		ret[0] = "{\"count\":10,"
			+"\"head\":{\"id\":\"7264\","
			+"\"name\":\"阿森纳至死不渝(阿森 纳)\","
			+"\"pictureURL\":\"/copyright/album/2011072101/100784.jpg\","
			+"\"singerId\":\"882\","
			+"\"sing erName\":\"永远的球迷\"},"
			+"\"songs\":[{\"id\":\"733\","
			+"\"name\":\"经典品味\","
			+"\"singerId\":\"99\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"3778\","
			+"\"name\":\"新浪酷乐\","
			+"\"singerId\":\"291\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"2536\","
			+"\"name\":\"音乐随想\","
			+"\"singerId\":\"210\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"3718\","
			+"\"name\":\"藏语铃音盒1\","
			+"\"singerId\":\"291\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4535\","
			+"\"name\":\"南非诱惑\","
			+"\"singerId\":\"378\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"2699\","
			+"\"name\":\"A8流行新势力\","
			+"\"singerId\":\"210\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4876\","
			+"\"name\":\"A8飘逸心情\","
			+"\"singerId\":\"482\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"594\","
			+"\"name\":\"精彩铃音\","
			+"\"singerId\":\"95\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4411\","
			+"\"name\":\"流行前线\","
			+"\"singerId\":\"379\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"158\","
			+"\"name\":\"龙腾音乐\","
			+"\"singerId\":\"3\","
			+"\"singerName\":\"\"}]}";
		
		ret[1] = "{\"count\":10,"
			+"\"head\":{\"id\":\"7264\","
			+"\"name\":\"阿森纳至死不渝(阿森 纳)\","
			+"\"pictureURL\":\"/copyright/album/2011072101/100784.jpg\","
			+"\"singerId\":\"882\","
			+"\"sing erName\":\"永远的球迷\"},"
			+"\"songs\":[{\"id\":\"733\","
			+"\"name\":\"《贤孝》音乐包\","
			+"\"singerId\":\"99\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"3778\","
			+"\"name\":\"《家乡特色》音乐包\","
			+"\"singerId\":\"291\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"2536\","
			+"\"name\":\"《定西风景》..\","
			+"\"singerId\":\"210\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"3718\","
			+"\"name\":\"临夏阿语音乐包\","
			+"\"singerId\":\"291\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4535\","
			+"\"name\":\"《风俗铃音盒-尕尔旦》\","
			+"\"singerId\":\"378\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"2699\","
			+"\"name\":\"《风俗铃音盒-亚东》\","
			+"\"singerId\":\"210\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4876\","
			+"\"name\":\"《风俗铃音盒-尼玛次》\","
			+"\"singerId\":\"482\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"594\","
			+"\"name\":\"《风俗铃音盒-容中尔》\","
			+"\"singerId\":\"95\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4411\","
			+"\"name\":\"《节日祝福》音乐包\","
			+"\"singerId\":\"379\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"158\","
			+"\"name\":\"《幽默搞笑》音乐包\","
			+"\"singerId\":\"3\","
			+"\"singerName\":\"\"}]}";
		
		ret[2] = "{\"count\":10,"
			+"\"head\":{\"id\":\"7264\","
			+"\"name\":\"阿森纳至死不渝(阿森 纳)\","
			+"\"pictureURL\":\"/copyright/album/2011072101/100784.jpg\","
			+"\"singerId\":\"882\","
			+"\"sing erName\":\"永远的球迷\"},"
			+"\"songs\":[{\"id\":\"733\","
			+"\"name\":\"华语流行3元包\","
			+"\"singerId\":\"99\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"3778\","
			+"\"name\":\"华语流行1元包\","
			+"\"singerId\":\"291\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"2536\","
			+"\"name\":\"欧美金曲3元包\","
			+"\"singerId\":\"210\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"3718\","
			+"\"name\":\"欧美金曲1元包\","
			+"\"singerId\":\"291\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4535\","
			+"\"name\":\"民歌精选3元包\","
			+"\"singerId\":\"378\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"2699\","
			+"\"name\":\"民歌精选1元包\","
			+"\"singerId\":\"210\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4876\","
			+"\"name\":\"新歌速递3元包\","
			+"\"singerId\":\"482\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"594\","
			+"\"name\":\"新歌速递1元包\","
			+"\"singerId\":\"95\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"4411\","
			+"\"name\":\"经典集锦3元包\","
			+"\"singerId\":\"379\","
			+"\"singerName\":\"\"},"
			+"{\"id\":\"158\","
			+"\"name\":\"经典集锦1元包\","
			+"\"singerId\":\"3\","
			+"\"singerName\":\"\"}]}";
		
		return ret[randomflag];
	}
	
	/**
	 * Returns one of several fixed box-list pages, each with ten boxes giving an id, name, song
	 * count and empty price.
	 */
	private static String getBoxResult(){
		String[] ret = new String[3];
		
		Random random = new Random(System.currentTimeMillis());
		int randomflag;
		// Picks 0 or 1 in the same way as getRingBoxResult, so the third page is never returned.
		randomflag = (int) (random.nextDouble() * 2 + 0);
		ret[0] = "{\"ListLength\":10, "
			+"\"lastModifyTime\":201203301728,"
				+"\"pagenum\":1, "
				+"\"rowInfo\":["
				+"{\"boxID\":\"733\","
				+"\"boxName\":\"经典品味\","
				+"\"songNum\":\"99\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"3778\","
				+"\"boxName\":\"新浪酷乐\","
				+"\"songNum\":\"291\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"2536\","
				+"\"boxName\":\"音乐随想\","
				+"\"songNum\":\"210\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"3718\","
				+"\"boxName\":\"藏语铃音盒1\","
				+"\"songNum\":\"291\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4535\","
				+"\"boxName\":\"南非诱惑\","
				+"\"songNum\":\"378\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"2699\","
				+"\"boxName\":\"A8流行新势力\","
				+"\"songNum\":\"210\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4876\","
				+"\"boxName\":\"A8飘逸心情\","
				+"\"songNum\":\"482\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"594\","
				+"\"boxName\":\"精彩铃音\","
				+"\"songNum\":\"95\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4411\","
				+"\"boxName\":\"流行前线\","
				+"\"songNum\":\"379\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"158\","
				+"\"boxName\":\"龙腾音乐\","
				+"\"songNum\":\"3\","
				+"\"price\":\"\"}]}";
		
		ret[1] = "{\"ListLength\":10, "
			+"\"lastModifyTime\":201203301728,"
				+"\"pagenum\":2, "
				+"\"rowInfo\":["
				+"{\"boxID\":\"733\","
				+"\"boxName\":\"《贤孝》音乐包\","
				+"\"songNum\":\"99\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"3778\","
				+"\"boxName\":\"《家乡特色》音乐包\","
				+"\"songNum\":\"291\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"2536\","
				+"\"boxName\":\"《定西风景》..\","
				+"\"songNum\":\"210\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"3718\","
				+"\"boxName\":\"临夏阿语音乐包\","
				+"\"songNum\":\"291\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4535\","
				+"\"boxName\":\"《风俗铃音盒-尕尔旦》\","
				+"\"songNum\":\"378\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"2699\","
				+"\"boxName\":\"《风俗铃音盒-亚东》\","
				+"\"songNum\":\"210\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4876\","
				+"\"boxName\":\"《风俗铃音盒-尼玛次》\","
				+"\"songNum\":\"482\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"594\","
				+"\"boxName\":\"《风俗铃音盒-容中尔》\","
				+"\"songNum\":\"95\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4411\","
				+"\"boxName\":\"《节日祝福》音乐包\","
				+"\"songNum\":\"379\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"158\","
				+"\"boxName\":\"《幽默搞笑》音乐包\","
				+"\"songNum\":\"3\","
				+"\"price\":\"\"}]}";
		
		ret[2] = "{\"ListLength\":10, "
			+"\"lastModifyTime\":201203301728,"
				+"\"pagenum\":3, "
				+"\"rowInfo\":["
				+"{\"boxID\":\"733\","
				+"\"boxName\":\"华语流行3元包\","
				+"\"songNum\":\"99\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"3778\","
				+"\"boxName\":\"华语流行1元包\","
				+"\"songNum\":\"291\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"2536\","
				+"\"boxName\":\"欧美金曲3元包\","
				+"\"songNum\":\"210\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"3718\","
				+"\"boxName\":\"欧美金曲1元包\","
				+"\"songNum\":\"291\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4535\","
				+"\"boxName\":\"民歌精选3元包\","
				+"\"songNum\":\"378\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"2699\","
				+"\"boxName\":\"民歌精选1元包\","
				+"\"songNum\":\"210\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4876\","
				+"\"boxName\":\"新歌速递3元包\","
				+"\"songNum\":\"482\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"594\","
				+"\"boxName\":\"新歌速递1元包\","
				+"\"songNum\":\"95\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"4411\","
				+"\"boxName\":\"经典集锦3元包\","
				+"\"songNum\":\"379\","
				+"\"price\":\"\"},"
				+"{\"boxID\":\"158\","
				+"\"boxName\":\"经典集锦1元包\","
				+"\"songNum\":\"3\","
				+"\"price\":\"\"}]}";
		
		
		return ret[randomflag];
	}
	
	
	
	
	/**
	 * Returns a fixed success reply for adding a setting, with errorCode 0, a ring URL and a new
	 * setting id.
	 */
	private static String getAddSettingResult(){
		String ret = "{\"errorMessage\":\"成功\","
			+"\"errorCode\":0,"
			+"\"ringUrl\":\"http://ring.example/data/RingAsfFile/130/21/02/23/98/1302102239803003.wav\","
			+"\"settingId\":\"10051527\"}";
		
		
		
		return ret;
	}
	
	
	/**
	 * Returns a fixed success reply for deleting a setting, carrying only errorCode 0 and its
	 * message.
	 */
	private static String getDelSettingResult(){
		String ret = "{\"errorMessage\":\"成功\","
			+"\"errorCode\":0}";
		
		
		
		
		return ret;
	}
	
	
	/**
	 * Returns a fixed group-list reply with two groups, each holding one member name and number,
	 * plus errorCode 0.
	 */
	private static String getGroups(){
		String ret = "{\"errorMessage\":\"成功\","
			+"\"groups\":["
			+"{\"groupID\":\"1\","
			+"\"groupName\":\"神马组\","
			+"\"memInfos\":[{\"name\":\"好的\","
			+"\"number\":\"15800000001\"}]},"
			+"{\"groupID\":\"2\","
			+"\"groupName\":\"啦啦\","
			+"\"memInfos\":[{\"name\":\"你好\","
			+"\"number\":\"15800000002\"}]}],"
			+"\"errorCode\":0}";
		
		return ret;
	}
	
	
	/**
	 * Returns a fixed success reply for adding a group, carrying a new group id and errorCode 0.
	 */
	private static String getAddGroupResult(){
		String ret = "{\"errorMessage\":\"成功\","
			+"\"groupId\":\"3\","
			+"\"errorCode\":0}";
		
		return ret;
	}
	
	/**
	 * Returns a fixed list of the user's rings, each entry with song id, name, singer fields and a
	 * date string.
	 */
	private static String getMyRingsResult(){
		String ret = "{\"lastModifyTime\":201203301728,"
			    +"\"listInfo\":["
			    +"{\"songid\":\"6577\","
			    +"\"name\":\"观前街\","
			    +"\"singerId\":\"749\","
			    +"\"date\":\"2013-04-01\","
			    +"\"singerName\":\"Joe Spinaci The Brookolino Orchestra Feat Miriam Asongida\"},"
			    +"{\"songid\":\"2452\","
			    +"\"name\":\"嫁人就嫁灰太狼\","
			    +"\"singerId\":\"210\","
			    +"\"date\":\"2013-05-01\","
			    +"\"singerName\":\"朱鸽\"},"
			    +"{\"songid\":\"6394\","
			    +"\"name\":\"Love Song\","
			    +"\"singerId\":\"711\","
			    +"\"date\":\"2013-04-01\","
			    +"\"singerName\":\"邵周生\"},"
			    +"{\"songid\":\"6005\","
			    +"\"name\":\"容易忘记\","
			    +"\"singerId\":\"386\","
			    +"\"date\":\"2012-12-01\","
			    +"\"singerName\":\"波波\"},"
			    +"{\"songid\":\"219\","
			    +"\"name\":\"浪漫唯美关机铃\","
			    +"\"singerId\":\"65\","
			    +"\"singerName\":\"Happy5\","
			    +"\"date\":\"2013-07-01\"},"
			    +"{\"songid\":\"6134\","
			    +"\"name\":\"寂寞成海\","
			    +"\"singerId\":\"674\","
			    +"\"date\":\"2013-04-05\","
			    +"\"singerName\":\"夏天\"},"
			    +"{\"songid\":\"5747\","
			    +"\"name\":\"孤独的萨克斯\","
			    +"\"singerId\":\"565\","
			    +"\"singerName\":\"陈创锋\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"7064\","
			    +"\"name\":\"怎么可以\","
			    +"\"singerId\":\"583\","
			    +"\"date\":\"2013-04-01\","
			    +"\"singerName\":\"韦琪\"},"
			    +"{\"songid\":\"6361\","
			    +"\"name\":\"谁知道我的爱\","
			    +"\"singerId\":\"707\","
			    +"\"singerName\":\"袁芳\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"6332\","
			    +"\"name\":\"两个人\","
			    +"\"singerId\":\"702\","
			    +"\"singerName\":\"豆子\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"7070\","
			    +"\"name\":\"她爱的人不是我\","
			    +"\"singerId\":\"583\","
			    +"\"singerName\":\"韦琪\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"593\","
			    +"\"name\":\"知己之家\","
			    +"\"singerId\":\"94\","
			    +"\"singerName\":\"小可爱\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"616\","
			    +"\"name\":\"爱的祝福\","
			    +"\"singerId\":\"97\","
			    +"\"singerName\":\"庄晓婷\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"360\","
			    +"\"name\":\"让这个世界更精彩\","
			    +"\"singerId\":\"69\","
			    +"\"singerName\":\"晓松\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"889\","
			    +"\"name\":\"不该说的话\","
			    +"\"singerId\":\"121\","
			    +"\"singerName\":\"吴健\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"6211\","
			    +"\"name\":\"没有你的日子\","
			    +"\"singerId\":\"70\","
			    +"\"singerName\":\"雪儿\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"4494\","
			    +"\"name\":\"伊人自斟酌\","
			    +"\"singerId\":\"71\","
			    +"\"singerName\":\"丹丹\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"2366\","
			    +"\"name\":\"你累了吗\","
			    +"\"singerId\":\"205\","
			    +"\"singerName\":\"施娜\","
			    +"\"date\":\"2013-04-01\"},"
			    +"{\"songid\":\"4537\","
			    +"\"name\":\"一米阳光\","
			    +"\"singerId\":\"70\","
			    +"\"singerName\":\"雪儿\","
			    +"\"date\":\"2013-04-01\"}"
			    +"]}";
	
	
	
	
		return ret;
	}
	
	/**
	 * Returns a fixed song detail JSON with song, download, lyric, picture and play paths plus
	 * price, popularity and song count fields.
	 */
	private static String getMusic(){
		String ret = "{\"albumId\":\"1\","
		+"\"albumName\":\"\","
		+"\"albumPicture\":\"\","
		+"\"songURL\":\"/copyright/content/2011040204/400653.mp3\","
		+"\"downloadURL\":\"/copyright/content/2011040204/400653.mp3\","
		+"\"songid\":\"1142\","
		+"\"isFlag\":\"1\","
		+"\"label\":\"大陆,国语,原唱,21世纪,流行,明亮,独唱,宣泄的,兴奋的,激情的,奔放的\r\","
		+"\"lastUpdateDt\":\"\","
		+"\"lyricURL\":\"/copyright/lyric/2011040204/401179.lrc\","
		+"\"name\":\"DEMO歌曲\","
		+"\"pictureURL\":\"/copyright/album/2011040204/401179.jpg\","
		+"\"playURL\":\"/copyright/content/2011040204/401179.mp3\","
		+"\"singerId\":\"141\","
		+"\"singerName\":\"DEMO歌手\","
		+"\"singerPicture\":\"\","
		+"\"singerType\":\"\","
		+"\"songFile\":\"\","
		+"\"songType\":\"\","
		+"\"typeCN\":\",流行,古典,华语,欢快,个性\","
		+"\"typeEN\":\" \","
		+"\"price\":\"0.5\","
		+"\"popularity\":\"200\","
		+"\"date\":\"2014-2-1\","
		+"\"songsum\":\"0\"}";



		return ret;
	}
	
	/**
	 * Returns a fixed box-detail JSON whose boxInfo array holds three song entries with the same
	 * ids and paths but different names.
	 */
	private static String getBox(){
		String ret = "{"
			    +"\"lastModifyTime\":201203301728,"
			    +"\"boxInfo\":["
			    +"{"
			    +"\"albumId\":\"1\","
			    +"\"albumName\":\"\","
			    +"\"albumPicture\":\"\","
			    +"\"songURL\":\"/copyright/content/2011040204/400653.mp3\","
			    +"\"downloadURL\":\"/copyright/content/2011040204/400653.mp3\","
			    +"\"songid\":\"1142\","
			    +"\"isFlag\":\"1\","
			    +"\"label\":\"大陆,国语,原唱,21世纪,流行,明亮,独唱,宣泄的,兴奋的,激情的,奔放的\r\","
			    +"\"lastUpdateDt\":\"\","
			    +"\"lyricURL\":\"/copyright/lyric/2011040204/401179.lrc\","
			    +"\"name\":\"错错 错\","
			    +"\"pictureURL\":\"/copyright/album/2011040204/401179.jpg\","
			    +"\"playURL\":\"//copyright/content/2011040204/400653.mp3\","
			    +"\"singerId\":\"141\","
			    +"\"singerName\":\"\","
			    +"\"singerPicture\":\"\","
			    +"\"singerType\":\"\","
			    +"\"songFile\":\"\","
			    +"\"songType\":\"\","
			    +"\"typeCN\":\",流行,古典,华语,欢快,个性\","
			    +"\"typeEN\":\" \","
			    +"\"price\":\"0.5\","
			    +"\"popularity\":\"200\","
			    +"\"date\":\"2014-2-1\","
			    +"\"songsum\":\"0\""
			    +"},"
			    +"{"
			    +"\"albumId\":\"1\","
			    +"\"albumName\":\"\","
			    +"\"albumPicture\":\"\","
			    +"\"songURL\":\"/copyright/content/2011040204/400653.mp3\","
			    +"\"downloadURL\":\"/copyright/content/2011040204/400653.mp3\","
			    +"\"songid\":\"1142\","
			    +"\"isFlag\":\"1\","
			    +"\"label\":\"大陆,国语,原唱,21世纪,流行,明亮,独唱,宣泄的,兴奋的,激情的,奔放的\r\","
			    +"\"lastUpdateDt\":\"\","
			    +"\"lyricURL\":\"/copyright/lyric/2011040204/401179.lrc\","
			    +"\"name\":\"like a  man\","
			    +"\"pictureURL\":\"/copyright/album/2011040204/401179.jpg\","
			    +"\"playURL\":\"//copyright/content/2011040204/400653.mp3\","
			    +"\"singerId\":\"141\","
			    +"\"singerName\":\"\","
			    +"\"singerPicture\":\"\","
			    +"\"singerType\":\"\","
			    +"\"songFile\":\"\","
			    +"\"songType\":\"\","
			    +"\"typeCN\":\",流行,古典,华语,欢快,个性\","
			    +"\"typeEN\":\" \","
			    +"\"price\":\"0.5\","
			    +"\"popularity\":\"200\","
			    +"\"date\":\"2014-2-1\","
			    +"\"songsum\":\"0\""
			    +"},"
			    +"{"
			    +"\"albumId\":\"1\","
			    +"\"albumName\":\"\","
			    +"\"albumPicture\":\"\","
			    +"\"songURL\":\"/copyright/content/2011040204/400653.mp3\","
			    +"\"downloadURL\":\"/copyright/content/2011040204/400653.mp3\","
			    +"\"songid\":\"1142\","
			    +"\"isFlag\":\"1\","
			    +"\"label\":\"大陆,国语,原唱,21世纪,流行,明亮,独唱,宣泄的,兴奋的,激情的,奔放的\r\","
			    +"\"lastUpdateDt\":\"\","
			    +"\"lyricURL\":\"/copyright/lyric/2011040204/401179.lrc\","
			    +"\"name\":\"来电话 了\","
			    +"\"pictureURL\":\"/copyright/album/2011040204/401179.jpg\","
			    +"\"playURL\":\"//copyright/content/2011040204/400653.mp3\","
			    +"\"singerId\":\"141\","
			    +"\"singerName\":\"\","
			    +"\"singerPicture\":\"\","
			    +"\"singerType\":\"\","
			    +"\"songFile\":\"\","
			    +"\"songType\":\"\","
			    +"\"typeCN\":\",流行,古典,华语,欢快,个性\","
			    +"\"typeEN\":\" \","
			    +"\"price\":\"0.5\","
			    +"\"popularity\":\"200\","
			    +"\"date\":\"2014-2-1\","
			    +"\"songsum\":\"0\""
			    +"}"
			    +"]}";
		
		
		
		
		return ret;
	}

	/**
	 * Returns a fixed list of the user's boxes, each with a box id, name, song count and singer
	 * name.
	 */
	private static String getMyBoxesResult(){
		String ret = "{"
		   +"\"lastModifyTime\":201203301728,"
		   +"\"boxInfo\":["
		   +"{\"boxID\":\"2778\","
		   +"\"boxName\":\"心理 面\","
		   +"\"songNum\":\"215\","
		   +"\"singerName\":\"兴好\"},"
		   +"{\"boxID\":\"448\","
		   +"\"boxName\":\"凌乱的头 发\","
		   +"\"songNum\":\"79\","
		   +"\"singerName\":\"牟磊\"},"
		   +"{\"boxID\":\"6953\","
		   +"\"boxName\":\"到底要我怎么 做\","
		   +"\"songNum\":\"344\","
		   +"\"singerName\":\"Veary\"},"
		   +"{\"boxID\":\"5239\","
		   +"\"boxName\":\"跳吧舞 吧\","
		   +"\"songNum\":\"500\","
		   +"\"singerName\":\"翁乙仁\"},"
		   +"{\"boxID\":\"889\","
		   +"\"boxName\":\"不该说的 话\","
		   +"\"songNum\":\"121\","
		   +"\"singerName\":\"吴健\"},"
		   +"{\"boxID\":\"6693\","
		   +"\"boxName\":\"Music Is  Improper\","
		   +"\"songNum\":\"785\","
		   +"\"singerName\":\"Friendly People\"},"
		   +"{\"boxID\":\"4004\","
		   +"\"boxName\":\" 红颜\","
		   +"\"songNum\":\"313\","
		   +"\"singerName\":\"孙琼\"},"
		   +"{\"boxID\":\"1798\","
		   +"\"boxName\":\"不停的纠 缠\","
		   +"\"songNum\":\"70\","
		   +"\"singerName\":\"雪儿\"},"
		   +"{\"boxID\":\"7106\","
		   +"\"boxName\":\"婚 礼\","
		   +"\"songNum\":\"583\","
		   +"\"singerName\":\"韦琪\"},"
		   +"{\"boxID\":\"1785\","
		   +"\"boxName\":\"畅快的 泪\","
		   +"\"songNum\":\"71\","
		   +"\"singerName\":\"丹丹\"},"
		   +"{\"boxID\":\"4103\","
		   +"\"boxName\":\"漫步人生 路\","
		   +"\"songNum\":\"350\","
		   +"\"singerName\":\"咏贤\"},"
		   +"{\"boxID\":\"7650\","
		   +"\"boxName\":\"蓝色 雨\","
		   +"\"songNum\":\"937\","
		   +"\"singerName\":\"温岚\"},"
		   +"{\"boxID\":\"1340\","
		   +"\"boxName\":\"傻孩 子\","
		   +"\"songNum\":\"170\","
		   +"\"singerName\":\"姜道\"},"
		   +"{\"boxID\":\"5468\","
		   +"\"boxName\":\"火车快 飞\","
		   +"\"songNum\":\"519\","
		   +"\"singerName\":\"袁丽\"},"
		   +"{\"boxID\":\"3113\","
		   +"\"boxName\":\"情人 节\","
		   +"\"songNum\":\"243\","
		   +"\"singerName\":\"五音团体\"},"
		   +"{\"boxID\":\"7983\","
		   +"\"boxName\":\"如果没有失 败\","
		   +"\"songNum\":\"971\","
		   +"\"singerName\":\"陈磊\"},"
		   +"{\"boxID\":\"1948\","
		   +"\"boxName\":\"爱绕过几个 弯\","
		   +"\"songNum\":\"189\","
		   +"\"singerName\":\"彼岸\"},"
		   +"{\"boxID\":\"477\","
		   +"\"boxName\":\"喂 大点 声\","
		   +"\"songNum\":\"64\","
		   +"\"singerName\":\"笑翻天\"},"
		   +"{\"boxID\":\"5788\","
		   +"\"boxName\":\"忘不了 你\","
		   +"\"songNum\":\"54\","
		   +"\"singerName\":\"彭勋\"}"
		   +"]}";




		return ret;
	}


	
	/**
	 * Returns a fixed hot-words reply whose list array holds objects with a single word field.
	 */
	private static String getHotWords(){
		String ret = "{"
				+"\"list\":[{\"word\":\"周杰伦\"}"
				+",{\"word\":\"陈奕迅\"},"
				+"{\"word\":\"潘玮柏\"},"
				+"{\"word\":\"不用说\"},"
				+"{\"word\":\"有我在\"},"
				+"{\"word\":\"罗志祥\"},"
				+"{\"word\":\"坏女孩\"},"
				+"{\"word\":\"因为爱情\"},"
				+"{\"word\":\"一个人不可能\"},"
				+"{\"word\":\"错怪\"},"
				+"{\"word\":\"滴答\"},"
				+"{\"word\":\"后会无期\"},"
				+"{\"word\":\"苏打绿\"},"
				+"{\"word\":\"王菲\"},"
				+"{\"word\":\"佛说\"},"
				+"{\"word\":\"那些年\"},"
				+"{\"word\":\"父亲\"},"
				+"{\"word\":\"依然爱你\"},"
				+"{\"word\":\"王力宏\"},"
				+"{\"word\":\"当你听我说\"},"
				+"{\"word\":\"有点舍不得\"},"
				+"{\"word\":\"最炫名族风\"},"
				+"{\"word\":\"考试什么的都去死吧\"},"
				+"{\"word\":\"徐良\"},"
				+"{\"word\":\"再见青春\"},"
				+"{\"word\":\"包容\"},"
				+"{\"word\":\"断桥残雪\"},"
				+"{\"word\":\"最冷一天\"},"
				+"{\"word\":\"没那么简单\"},"
				+"{\"word\":\"汪峰\"},"
				+"{\"word\":\"不分手的恋爱\"},"
				+"{\"word\":\"黄小琥\"},"
				+"{\"word\":\"可不可以不勇敢\"},"
				+"{\"word\":\"不是你的错\"},"
				+"{\"word\":\"等你\"},"
				+"{\"word\":\"爱情码头\"},"
				+"{\"word\":\"灰色头像\"},"
				+"{\"word\":\"忍不住原谅\"},"
				+"{\"word\":\"魔鬼中的天使\"},"
				+"{\"word\":\"郑源\"},"
				+"{\"word\":\"如果爱忘了\"},"
				+"{\"word\":\"温岚\"},"
				+"{\"word\":\"说好了不见面\"},"
				+"{\"word\":\"傻子\"},"
				+"{\"word\":\"类似爱情\"},"
				+"{\"word\":\"萧亚轩\"},"
				+"{\"word\":\"你是我的眼\"},"
				+"{\"word\":\"等你的季节\"},"
				+"{\"word\":\"最重要的决定\"},"
				+"{\"word\":\"关不上的窗\"}]}";
		
		return ret;
	}
	
	
	
	
	/**
	 * Posts a caller-built string body with no caching and no connectivity probe; methods other
	 * than post send nothing and return "".
	 */
	public static String openUrlByEntity(String url, String method,  String requestBody, Context context) throws NoConnectException,IOException {	
		NetUtils.context = context;
		Log.d(TAG, "url====="+url);
		Log.d(TAG, "requestBody====="+requestBody);
		String ret ="";

		HttpClient httpclient = null;
		// Same client choice as openUrl: https URLs get the custom registry and pool settings, and
		// the 50000 ms override below applies to both branches.
		if(url.startsWith("https")){
			SchemeRegistry schemeRegistry = new SchemeRegistry();
		      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		      schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 8443));

		      HttpParams params1 = new BasicHttpParams();
		      HttpConnectionParams.setConnectionTimeout(params1, 60000);
		      HttpConnectionParams.setSoTimeout(params1, 60000);
		      params1.setParameter("http.conn-manager.max-total", new Integer(30));
		      params1.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
		      params1.setParameter("http.protocol.expect-continue", false);
		      HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);

		      ClientConnectionManager cm = new SingleClientConnManager(params1, schemeRegistry);
		        
			
				httpclient = new DefaultHttpClient(cm, params1);
				
			
		}else{
			httpclient = new DefaultHttpClient();
		}
		//设置连接超时和 Socket 超时
		httpclient.getParams().setParameter("http.connection.timeout",REQUEST_MAX_TIME);
		httpclient.getParams().setParameter("http.socket.timeout",REQUEST_MAX_TIME);
		// Case-insensitive check; GET is not supported here, so any other method value skips the
		// request entirely.
		if(method.equalsIgnoreCase("post")){
			HttpPost httpRequest = new HttpPost(url);
			Log.i(TAG, "post URL = "+url);
			// The body is sent as UTF-8 text exactly as given; no Content-Type beyond the
			// StringEntity default is set, so the caller's format (for example JSON) is not
			// declared to the server.
			httpRequest.setEntity(new StringEntity(requestBody,"UTF-8"));
			
			Log.i(TAG, "发起POST网络访问");
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only a 200 reply fills ret; other statuses are logged and yield "".
			if(httpResponse.getStatusLine().getStatusCode() == 200)
            {
				ret = EntityUtils.toString(httpResponse.getEntity());

            }
			else{
				Log.i(TAG, "error code = "+httpResponse.getStatusLine().getStatusCode());
			}
		}
		 
        
        // Returns the reply body, or "" for a non-200 status or an unsupported method; IO failures
        // propagate as IOException.
        return ret;
	}	
	
}
