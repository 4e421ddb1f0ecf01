/*
 * Singleton front end for account operations, each of which builds a fresh NetEngine from the
 * given Context and makes one remote call. register, getAuthCode, getPasswordBack and
 * modifyPassword check the returned NetResult: error code "0" means success and returns true, and
 * any other code throws ApiException carrying the server message. login and mobilelogin instead
 * rely on mobileLogin throwing on failure, and they rewrap errors so callers see only
 * ParserException or ApiException. login alone also stores the user in SuperCoolDatabase.
 */
package com.evrovan.shanxisign.controller;

import android.content.Context;
import android.os.Bundle;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.ApiException;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.MobileUser;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;

import java.io.IOException;

public class LoginCenter {
	/**
	 * Assigned by the static initializer, so getNetInstance normally returns it without taking the
	 * null branch.
	 */
	private static LoginCenter singleton = null;
	private final String MYRING_LIST_PAGE = "getUserRingTongList.do";

	static {
		singleton = new LoginCenter();
	}

	public synchronized static LoginCenter getNetInstance() {
		if (singleton == null) {
			singleton = new LoginCenter();
		}

		return singleton;
	}

	private LoginCenter() {

	}

	/**
	 * Returns a SuperCoolUser built from the inputs only after mobileLogin returns normally, and
	 * records the credentials locally on the way.
	 */
	public SuperCoolUser login(Context mContext, String number,
			String authCode, boolean isRemember, String lastMyRingModifyTime)
			throws IOException, ParserException, ApiException, IOException,
			NoConnectException {
		SuperCoolDatabase dbLogin = new SuperCoolDatabase(mContext);

		NetEngine engine = new NetEngine(mContext);
		Bundle params = new Bundle();
		params.putString("msisdn", number);
		params.putString("psw", authCode + "");
		params.putString("lastModifyTime", lastMyRingModifyTime);

		try {
			engine.mobileLogin(number, authCode);

			// Runs only after a successful mobileLogin, so a failed login leaves the local
			// database unchanged.
			dbLogin.addUser(number, authCode, isRemember);
			return new SuperCoolUser(number, authCode);

		} catch (ParserException e) {
			// Only the message is kept; the original stack trace is dropped.
			throw new ParserException(e.getMessage());
		} catch (Exception e) {
			// Any other failure, including IOException or NoConnectException from the engine or
			// the database, reaches the caller as ApiException.
			throw new ApiException(e.getMessage());
		} finally {
			// Closes the database on every path, whether login succeeded or threw.
			dbLogin.close();
		}

	}

	/**
	 * Same remote login as login, but nothing is stored locally; returns a MobileUser built from
	 * the inputs.
	 */
	public MobileUser mobilelogin(Context mContext, String number,
			String authCode) throws IOException, ParserException, ApiException,
			IOException, NoConnectException {
		NetEngine engine = new NetEngine(mContext);
		Bundle params = new Bundle();
		params.putString("msisdn", number);
		params.putString("psw", authCode);

		try {

			engine.mobileLogin(number, authCode);

			return new MobileUser(number, authCode);

		} catch (ParserException e) {
			throw new ParserException(e.getMessage());
		} catch (Exception e) {
			throw new ApiException(e.getMessage());
		}

	}


	public boolean register(Context mContext, String number, String authCode)
			throws IOException, ApiException, ParserException,
			NoConnectException {
		NetEngine engine = new NetEngine(mContext);

		NetResult result = engine.subcribe(number, authCode);
		// The comparison is by string, so only the exact text "0" counts as success.
		if (!result.getErrorCode().equals("0")) {
			throw new ApiException(result.getErrorMessage());
		}
		return true;
	}

	public boolean getAuthCode(Context mContext, String number)
			throws IOException, ApiException, ParserException,
			NoConnectException {
		NetEngine engine = new NetEngine(mContext);

		NetResult result = engine.getSecurityCode(number);
		if (!result.getErrorCode().equals("0")) {
			throw new ApiException(result.getErrorMessage());
		}
		return true;
	}

	public boolean getPasswordBack(Context mContext, String number)
			throws IOException, ApiException, ParserException, IOException,
			NoConnectException {
		NetEngine engine = new NetEngine(mContext);

		NetResult result = engine.queryPassword(number);
		if (!result.getErrorCode().equals("0")) {
			throw new ApiException(result.getErrorMessage());
		}
		return true;
	}

	public boolean modifyPassword(Context mContext, String number,
			String oldAuthCode, String newAuthCode) throws IOException,
			ApiException, ParserException, IOException, NoConnectException {
		NetEngine engine = new NetEngine(mContext);

		NetResult result = engine.modifyPassword(number, oldAuthCode,
				newAuthCode);
		if (!result.getErrorCode().equals("0")) {
			throw new ApiException(result.getErrorMessage());
		}
		return true;
	}
}
