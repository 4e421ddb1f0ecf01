/*
 * Converts a Gregorian date to a Chinese lunar date by table lookup. The constructor counts days
 * from 1900-01-31, the first day of lunar 1900. It then strips whole lunar years using yearDays,
 * and whole months using monthDays and leapDays in calendar order, leaving a day offset. All bit
 * decoding of a year's entry happens in those helpers and leapMonth, which read LUNAR_INFO at
 * index year minus 1900. toString turns the year, leap mark, month and day into text.
 */
package com.evrovan.shanxisign.model;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期转农历（1900-2100年），查表计算。
 * toString()形如"2024年正月初一"、"2023年闰二月三十"。
 */
public class Lunar {

	/**
	 * 1900-2100年的农历信息表，每年一项：
	 * 低4位为闰月月份（0表示无闰月），第5-16位依次为正月到十二月的大小（1为30天，0为29天），
	 * 第17位为闰月的大小。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};

	/**
	 * Indexed by month minus 1; months 11 and 12 have their own names rather than being built from
	 * digits.
	 */
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五",
			"六", "七", "八", "九", "十", "冬", "腊" };

	/**
	 * Digits one to ten, indexed by dayName after subtracting the decade.
	 */
	private static final String[] DAY_NUMBERS = { "一", "二", "三", "四", "五",
			"六", "七", "八", "九", "十" };

	private int year;// 农历年
	private int month;// 农历月，1-12
	private int day;// 农历日，1-30
	private boolean leap;// 是否闰月

	/**
	 * 按cal的年月日（忽略时分秒）算出对应的农历日期，cal须在1900年1月31日（农历1900年正月初一）到2100年之间。
	 */
	public Lunar(Calendar cal) {
		// Both day numbers come from dayNumber, so offset is the count of whole days since lunar
		// 1900 began. If the date is before 1900-01-31, offset is negative: both loops exit at
		// once and day ends up 0 or less. If the date lies beyond lunar 2100, yearDays reads past
		// the table and throws ArrayIndexOutOfBoundsException.
		int offset = (int) (dayNumber(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)) - dayNumber(
				1900, Calendar.JANUARY, 31));

		// 逐年减去整年的天数
		year = 1900;
		// When the loop ends, offset lies in 0..yearDays(year)-1, within the found year.
		while (offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}

		// 逐月减去整月的天数，闰月排在同号的月份之后
		int leapMonth = leapMonth(year);
		// If the year has a leap month N, the order is 1, ..., N, leap N, N+1, .... For example,
		// with N=4, after month 4 the next pass measures the leap fourth month with leapDays
		// before moving to 5. A leapMonth of 0 never equals month, which starts at 1, so years
		// without a leap month skip the leap branch.
		month = 1;
		leap = false;
		while (true) {
			int days = leap ? leapDays(year) : monthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!leap && month == leapMonth) {
				leap = true;
			} else {
				leap = false;
				month++;
			}
		}
		// offset is zero-based, so offset 0 is day 1, shown as 初一.
		day = offset + 1;
	}

	/** 公历某日距1970年1月1日的天数 */
	private static long dayNumber(int y, int m, int d) {
		// UTC plus clear() pins the instant to midnight with no DST shift, so the division is
		// exact. For example, 1970-01-02 gives 1. m is zero-based, as returned by Calendar.MONTH.
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(y, m, d);
		return c.getTimeInMillis() / 86400000L;
	}

	/** 农历y年全年的天数 */
	private static int yearDays(int y) {
		// Every month counts 29 days to start. The mask then walks 12 bits from 0x8000 down to
		// 0x10, one per month, and each set bit adds the 30th day. The leap month's length is
		// added last.
		int sum = 12 * 29;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - 1900] & i) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	/** 农历y年闰哪个月，没有闰月返回0 */
	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	/** 农历y年闰月的天数，没有闰月返回0 */
	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		// Bit 0x10000 holds only the leap month's size; the regular months use the bits below it.
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历y年m月（非闰月）的天数 */
	private static int monthDays(int y, int m) {
		// Shifting 0x10000 right by m picks the bit for month m, from 0x8000 for month 1 to 0x10
		// for month 12. These are the same bits yearDays walks.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/** 初一到初十，十一到十九，二十，廿一到廿九，三十 */
	private static String dayName(int d) {
		// Examples: 10 gives 初十, 15 gives 十五, 20 gives 二十, 21 gives 廿一, and 30 gives 三十. Values
		// below 1 would index before the array.
		if (d <= 10) {
			return "初" + DAY_NUMBERS[d - 1];
		} else if (d < 20) {
			return "十" + DAY_NUMBERS[d - 11];
		} else if (d == 20) {
			return "二十";
		} else if (d < 30) {
			return "廿" + DAY_NUMBERS[d - 21];
		}
		return "三十";
	}

	@Override
	public String toString() {
		// The year is printed as Arabic digits. For example, year 2024, month 12, day 8, not leap,
		// gives "2024年腊月初八".
		return year + "年" + (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月"
				+ dayName(day);
	}

}
