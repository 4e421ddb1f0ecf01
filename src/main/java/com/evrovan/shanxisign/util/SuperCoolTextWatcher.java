/*
 * Checks a phone number as the user types into an EditText and offers static checks for numbers,
 * six-digit passwords and e-mail addresses. afterTextChanged strips non-digits, picks the allowed
 * lengths from the first digit, cuts overlong input by rewriting the field, and asks the activity
 * to show an error for an unlisted mobile prefix or a first digit other than 0 or 1. The chosen
 * lengths live in static fields that isNumberValidate reads later, so validation follows the last
 * text typed in any instance.
 */
package com.evrovan.shanxisign.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.ring.SuperCoolActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuperCoolTextWatcher implements TextWatcher {
	private EditText numberInput;
	private SuperCoolActivity thisActivity;
	private String cur;
	/**
	 * Static and shared by every instance; setNumberMAX overwrites them.
	 */
	private static int numberMaxA = 11;
	private static int numberMaxB = 12;
	private static int pwdlength = 6;
	private static int numlength=11;
	/**
	 * Three-digit prefixes accepted for numbers that start with 1.
	 */
	public static final String[] LEGALNUMBERLIST = new String[] { "134", "135",
			"136", "137", "138", "139", "150", "151", "152", "157", "158",
			"159", "187", "188" };

	public SuperCoolTextWatcher(SuperCoolActivity activity, EditText e) {
		numberInput = e;
		thisActivity = activity;
	}

	public void afterTextChanged(Editable number) {
		numberInput.setTextColor(Color.BLACK);
		cur = number.toString();
		// Non-digits are dropped, e.g. "138-0013 8000" becomes "13800138000".
		cur = cur.replaceAll("[^0-9]", "");
		if (cur.startsWith("0")) {
			setNumberMAX(11, 12);
			// Leading 0: 11 or 12 digits allowed, and input longer than 12 is cut to 12.
			if (cur.length() > 12) {
				setMax(12);
			}
		} else if (cur.startsWith("1")) {
			setNumberMAX(11, 11);
			// The prefix is checked once three digits exist, e.g. "130" is not listed, so the text
			// turns red and the error shows.
			if (cur.length()>=3) {
				if (!isLeagal()) {
					numberInput.setTextColor(Color.RED);
					thisActivity
							.showErrorDialog(thisActivity
									.getResources()
									.getString(R.string.socool_wrong_number_view));
				}
			}
			if (cur.length() > 11) {
				setMax(11);
			}
		} else {
			// Any other first digit: lengths 7 and 8 are stored, but the field is cut to its first
			// digit and marked red.
			setNumberMAX(7, 8);
			numberInput.setTextColor(Color.RED);
			if (cur.length() > 1) {
				setMax(1);
				numberInput.setTextColor(Color.RED);
				thisActivity
						.showErrorDialog(thisActivity
								.getResources()
								.getString(R.string.socool_wrong_number_view));
		
			}
		}
	}
	private void setMax(int max) {
		// setText fires afterTextChanged again on the shortened digits-only text; the cursor goes
		// to its end.
		numberInput.setText(cur.toString().substring(0, max));
		numberInput.setSelection(max);

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Reads the first three characters of cur, so callers ensure at least three digits.
	 */
	private boolean isLeagal() {
		boolean result = false;
		int len = LEGALNUMBERLIST.length;
		for (int i = 0; i < len; i++) {
			if (LEGALNUMBERLIST[i].equals(cur.substring(0, 3))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Drops "+" plus the next two characters, then dashes and spaces, e.g. "+86 138-0013-8000"
	 * gives "13800138000"; null or empty input returns null.
	 */
	public static String parseNumberFromList(String number) {
		if (number != null && number.length() != 0) {
			// 是带国家区号的号码
			if (number.startsWith("+")) {
				number = number.substring(3);
			}
			number = number.replace("-", "");
			number = number.replace(" ", "");
		} else {
			number = null;
		}
		return number;
	}

	public static void setNumberMAX(int max1, int max2) {
		numberMaxA = max1;
		numberMaxB = max2;
	}

	/**
	 * The length must equal one of the stored maxima; numbers starting with 1 also need a listed
	 * prefix, and their length of at least 7 makes the three-character substring safe.
	 */
	public static boolean isNumberValidate(String numberinput) {
		Log.i("number:", numberinput.length() + "+" + numberMaxA + "+"
				+ numberMaxB);
		if (numberinput.length() != numberMaxA
				&& numberinput.length() != numberMaxB)
			return false;
		if (numberinput.startsWith("1")) {
			return isLeagal(numberinput);
		}

		return true;

	}

	private static boolean isLeagal(String gnumber) {
		boolean result = false;
		int len = LEGALNUMBERLIST.length;
		for (int i = 0; i < len; i++) {
			if (LEGALNUMBERLIST[i].equals(gnumber.substring(0, 3))) {
				result = true;
				break;
			}
		}
		return result;
	}
	//判断密码格式
	public static boolean ispwdrgister(String pwd){
		Pattern pattern2 = Pattern.compile("[0-9]*");//密码必须由6位数字组成
		if(pwd.length()!=pwdlength){
			return false;
		}
		if(pattern2.matcher(pwd).matches()){
			return true;
		}
		return false;
	}
	//判断号码格式
	public static boolean isnumrgister(String num){
		Pattern pattern2 = Pattern.compile("[0-9]*");
		Pattern pattern1 = Pattern
				.compile("^((13[0-9])|15[0-9]|(18[0-9])|(14[0-9]))\\d{8}$");//判断是否为移动号码
		//判断号码长度
		if(num.length()!=numlength){
			return false;
		}
		if (pattern1.matcher(num).matches()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isEmail(String email) {
		Pattern pattern = Pattern
				.compile(
						"[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+",
						Pattern.CASE_INSENSITIVE);
		Matcher mc = pattern.matcher(email);
		return mc.matches();
	}
}
