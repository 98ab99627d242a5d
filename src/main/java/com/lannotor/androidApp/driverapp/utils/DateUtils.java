/*
 * Builds date ranges and day lists for week queries, history, bidding and earnings screens using
 * ThreeTen LocalDate. The static monday and sunday fields hold the week being viewed.
 * onCreateDateParams must run first to set them to the current week. getPrevDates and getNextDates
 * then move them one week at a time and return a from/to/driverId map through
 * buildQueryParameters. These fields are shared by every caller in the process, so two screens
 * paging weeks move the same window. Most methods report exceptions to
 * ApplicationClass.handleException and return null.
 */
package com.lannotor.androidApp.driverapp.utils;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.models.EarningMonthModel;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

public final class DateUtils
{
	/**
	 * Written only by onCreateDateParams; the other methods declare local variables with the same
	 * name that hide it.
	 */
	public static LocalDate currentDate;
	public static LocalDate monday;
	public static LocalDate sunday;

	public static LocalDate fromDate;
	public static LocalDate toDate;

	//region OTHER UTILS
	public static Map<String, String> onCreateDateParams(String driverStringId)
	{
		try
		{
			currentDate = LocalDate.now();
			// On a Wednesday this gives the Monday two days earlier and the Sunday four days
			// later; on a Monday or a Sunday, that day itself is one end of the range.
			monday = currentDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
			sunday = currentDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
			return DateUtils.buildQueryParameters(monday, sunday, driverStringId);
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	public static Map<String, String> getPrevDates(String driverStringId)
	{
		try
		{
			// One day before monday is the previous Sunday. previousOrSame then gives the Monday
			// six days before it, and nextOrSame keeps that Sunday. If onCreateDateParams has not
			// run, monday is null and the caught exception makes this return null.
			LocalDate dates = monday.minusDays(1);
			monday = dates.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
			sunday = dates.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
			return DateUtils.buildQueryParameters(monday, sunday, driverStringId);
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	public static Map<String, String> getNextDates(String driverStringId)
	{
		try
		{
			// The day after sunday is the next Monday. previousOrSame keeps it, and nextOrSame
			// gives the Sunday six days later.
			LocalDate dates = sunday.plusDays(1);
			monday = dates.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
			sunday = dates.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
			return DateUtils.buildQueryParameters(monday, sunday, driverStringId);
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	public static Map<String, String> buildQueryParameters(LocalDate monday, LocalDate sunday, String driverStringId)
	{
		try
		{
			Map<String, String> queryMap = new HashMap<>();
			// LocalDate.toString() gives ISO yyyy-MM-dd, so from and to are plain dates with no
			// time part.
			String min = monday.toString();
			String max = sunday.toString();
			queryMap.put("from", min);
			queryMap.put("to", max);
			queryMap.put("driverId", driverStringId);
			return queryMap;
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	// 0 for Current, 1 for Last,
	public static ArrayList<LocalDate> historyDateSource(int index)
	{
		try
		{
			ArrayList<LocalDate> dates = new ArrayList<>();
			LocalDate currentDate = LocalDate.now();
			// The month and year are then read back from the ISO string: characters 5 to 7 are the
			// month and 0 to 4 the year. This relies on a four-digit year.
			LocalDate prevMONTHAndCurrentDate = currentDate.minusMonths(index);
			// SPLITING MONTH AND YEAR FROM LocalDate
			int month = Integer.parseInt(prevMONTHAndCurrentDate.toString().substring(5, 7));
			int year = Integer.parseInt(prevMONTHAndCurrentDate.toString().substring(0, 4));

			int noOfdays;
			// For the current month only days up to today are listed (on the 12th, days 1 to 12).
			// Earlier months list every day, for example 28 or 29 for February.
			if (index == 0)
			{
				noOfdays = LocalDate.now().getDayOfMonth();
			}
			else
			{
				noOfdays = LocalDate.of(year, month, 1).lengthOfMonth();
			}
			// FINDING DATE OBJECTS FOR ALL THE DAYS OF MONTH FROM ABOVE MONTH AND YEAR AND NO. OF DAYS RESULTED
			for (int i = 1; i < noOfdays + 1; i++)
			{
				LocalDate d = LocalDate.of(year, month, i);
				dates.add(d);
			}
			return dates;
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	/**
	 * An empty string gives every day of the current month, including days after today, unlike
	 * historyDateSource(0). Otherwise dateString is read as yyyy-MM-dd and yields days 1 through
	 * its day of month. A null or malformed string is caught and gives null.
	 */
	public static ArrayList<LocalDate> historyDateSourceMod(String dateString)
	{
		try
		{
			ArrayList<LocalDate> dates = new ArrayList<>();
			if (dateString.isEmpty())
			{
				LocalDate currentDate = LocalDate.now();
				int month = Integer.parseInt(currentDate.toString().substring(5, 7));
				int year = Integer.parseInt(currentDate.toString().substring(0, 4));
				int noOfdays = currentDate.lengthOfMonth();

				for (int i = 1; i < noOfdays + 1; i++)
				{
					LocalDate d = LocalDate.of(year, month, i);
					dates.add(d);
				}
			}
			else
			{
				// The day part is the count: a string ending in -15 produces 15 dates of that year
				// and month.
				int noOfDays = Integer.parseInt(dateString.substring(8, 10));
				for (int i = 1; i < noOfDays + 1; i++)
				{
					LocalDate d = LocalDate.of(Integer.parseInt(dateString.substring(0, 4)), Integer.parseInt(dateString.substring(5, 7)), i);
					dates.add(d);
				}
			}
			return dates;
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	/**
	 * Lists today and the following six days, or the following seven when today is the 30th. The
	 * try block adds days of this month until LocalDate.of rejects a day past its end. The catch
	 * then appends the first days of next month, and days already added stay in the list. On the
	 * 28th of a 30-day month: 28, 29, 30, then 28+6-30 = 4 days, 1 to 4, giving 7 in all. On the
	 * 30th of a 31-day month: 30, 31, then 30+7-31 = 6 days, giving 8.
	 */
	public static ArrayList<LocalDate> biddingNextSevenDays()
	{
		// list of the bidding dates
		ArrayList<LocalDate> biddingDates = new ArrayList<>();
		// getting current date from local date
		LocalDate currentDateForBidding = LocalDate.now();
		try
		{
			// SPLITING MONTH, YEAR AND DAY FROM LocalDate
			int month = Integer.parseInt(currentDateForBidding.toString().substring(5, 7));
			int year = Integer.parseInt(currentDateForBidding.toString().substring(0, 4));
			int currentDayOfmonth = Integer.parseInt(currentDateForBidding.toString().substring(8, 10));

			int noOfdays;
			// the 30th gets one day more
			if (currentDateForBidding.getDayOfMonth() == 30)
			{
				noOfdays = (currentDateForBidding.getDayOfMonth() + 7);
			}
			else
			{
				noOfdays = (currentDateForBidding.getDayOfMonth() + 6);
			}

			// FINDING DATE OBJECTS FOR REMAINING DAYS OF MONTH FROM ABOVE MONTH AND YEAR,CURRENT DAY OF MONTH AND NO. OF DAYS RESULTED
			for (int d = currentDayOfmonth; d <= noOfdays; d++)
			{
				LocalDate del = LocalDate.of(year, month, d);
				biddingDates.add(del);
			}
		}
		catch (Exception e)
		{
			/* the range ran past the end of the month,
			 * so it continues with the dates of the next month
			 */
			LocalDate currentDate = currentDateForBidding;
			// plusMonths(1) on a December date moves to January of the next year, which is why the
			// year is read from nextMonthDate.
			LocalDate nextMonthDate = currentDate.plusMonths(1);
			// SPLITING MONTH AND YEAR FROM LocalDate
			int month = Integer.parseInt(nextMonthDate.toString().substring(5, 7));
			int year = Integer.parseInt(nextMonthDate.toString().substring(0, 4));
			int currentDayOfmonth = Integer.parseInt(currentDate.toString().substring(8, 10));

			int noOfdays;
			// days left over after the last day of this month
			if (currentDate.getDayOfMonth() == 30)
			{
				noOfdays = (currentDate.getDayOfMonth() + 7 - currentDate.lengthOfMonth());
			}
			else
			{
				noOfdays = (currentDate.getDayOfMonth() + 6 - currentDate.lengthOfMonth());
			}
			// FINDING DATE OBJECTS FOR THE FIRST DAYS OF NEXT MONTH
			for (int d = 1; d <= noOfdays; d++)
			{
				LocalDate del = LocalDate.of(year, month, d);
				biddingDates.add(del);
			}
		}
		return biddingDates;
	}

	/**
	 * Returns two entries: index 0 is the current year and index 1 the previous year.
	 */
	public static Integer[] getYearForAccounts()
	{
		try
		{
			Integer[] years = new Integer[2];
			LocalDate currentDate = LocalDate.now();
			LocalDate lastYearDate = currentDate.minusYears(1);
			years[0] = currentDate.getYear();
			years[1] = lastYearDate.getYear();
			return years;
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	/**
	 * Lists months from the latest down to January. For the current year it starts at this month;
	 * any other year gives all 12. A year that does not parse as an int is caught and gives null.
	 * monthName is the Month enum name in capitals, such as FEBRUARY.
	 */
	public static ArrayList<EarningMonthModel> getMonthForEarnings(String year)
	{
		try
		{
			ArrayList<EarningMonthModel> arrayList = new ArrayList<>();
			LocalDate currentDate = LocalDate.now();
			int maxValue = 12;
			if (String.valueOf(currentDate.getYear()).equals(year))
			{
				maxValue = currentDate.getMonthValue();
			}
			for (int i = maxValue; i > 0; i--)
			{
				LocalDate firstDateOfMonth = LocalDate.of(Integer.parseInt(year), i, 1);
				int max = firstDateOfMonth.lengthOfMonth();
				LocalDate lastDateOfMonth = LocalDate.of(Integer.parseInt(year), i, max);
				// The T00:00:00.000Z and T23:59:59.000Z suffixes turn the first and last day of
				// the month into UTC timestamp strings.
				String minDate = firstDateOfMonth.toString() + "T00:00:00.000Z";
				String maxDate = lastDateOfMonth.toString() + "T23:59:59.000Z";
				String monthName = firstDateOfMonth.getMonth().toString();
				arrayList.add(new EarningMonthModel(monthName, minDate, maxDate));
			}
			return arrayList;
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return null;
	}

	public static boolean isTommorrow(Date date)
	{
		// Calendar.getInstance() is the current moment in the default time zone. Adding one day
		// and comparing by calendar day makes any time on the next day return true.
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		return DateFormatter.isSameDay(date, cal.getTime());
	}
	//endregion
}
