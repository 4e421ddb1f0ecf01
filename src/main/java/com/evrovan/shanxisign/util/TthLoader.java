/*
 * Fetches the list of types, then each type's rings, from NetEngine in a background task, and
 * hands the filled list to ShortCut when the task returns its success result. Each network call is
 * retried every three seconds after an IOException or ParserException until it succeeds, so
 * loading can run indefinitely while the server fails; cancel interrupts the task. A
 * NoConnectException ends the task with a non-null marker string and nothing is published.
 */
package com.evrovan.shanxisign.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.TthRingInfo;
import com.evrovan.shanxisign.model.TthType;
import com.evrovan.shanxisign.net.NetEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TthLoader extends BaseActivity{
	public static ArrayList<TthType> types_result = null;
	public static List<Map<String, String>> nav = null;

	private List<TthType> theTypes = null;
	AsyncTask<?, ?, ?> task = null;
	private Context context = null;
	public TthLoader(Context c){
		this.context = c;
	}
	
	public void load(){
		 task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				Log.v("TthLoader","load tth1");
				List<TthType> tempTypes = null;
				try {
					NetEngine theNetEngine = new NetEngine(context);
					Log.v("TthLoader","load tth2");
					while (true) {
						try {
							tempTypes = theNetEngine.getTtyTypes();
							break;
						} catch (IOException e) {
							Thread.sleep(3000);
						} catch (ParserException e) {
							Thread.sleep(3000);
						}
					}

					Log.v("TthLoader","load tth3");
					// i advances only after a type's rings are stored, so a failing type is
					// retried before the next one.
					int i = 0;
					while (i < tempTypes.size()) {
						while (true) {
							try {
								List<TthRingInfo> tempRings = theNetEngine.getTtyRings(tempTypes.get(i).getTypeId());
								tempTypes.get(i).setRings(tempRings);
								i++;
								break;
							} catch (IOException e) {
								Log.e("TthLoader","IO",e);
								Thread.sleep(3000);
							} catch (ParserException e) {
								Log.e("TthLoader","Parser",e);
								Thread.sleep(3000);
							}
						}
					}
					Log.v("TthLoader","load tth4");
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				} catch (Exception e){
					// Other exceptions, including an interrupted sleep after cancel, are only
					// logged; theTypes still gets tempTypes, which may be null or only partly
					// filled.
					Log.v("TthLoader","error",e);
				}
				theTypes = tempTypes;
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result is the success path; theTypes can still be null here.
				if (result == null) {
					// 成功
					if (theTypes != null) {
						ShortCut.setTheChaoXuanTthTypes(theTypes);
					}
				
				} else {
					// 失败
					String fuckMsg = (String) result;
					
				}
			}
		};
		task.execute();
	}
	
	public void cancel(){
		if(task != null){
			task.cancel(true);
		}
	}

}
