package com.sydalia.ux.timeFrame;

import com.sydalia.ux.timeFrame.SummaryLevels.SummaryLevel;
import com.sydalia.ux.timeFrame.dateTimeFormatter.DateTimeFormatter;
import com.sydalia.ux.timeFrame.dateTimeFormatter.TimeFrameFormatterFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Builds the window for an orientation view: UNIT_COUNT units of a coarser level ending near the
 * current GMT time. The window is moved back when the requested start falls before it.
 */
public class Orientation {

	public static final int UNIT_COUNT = 90;

	public static TimeFrameObject calculateOrientationTime(
			GregorianCalendar from, String prodID, SummaryLevel sumLevel,
			long offset) {

		// T maps to H, S to U, V, X and Z to T, and G to D. Other levels are kept.
		SummaryLevel OrientationSumLevel = getOrientationSumLevel(sumLevel);

		// Both dates start at the current time in GMT and are then truncated per level.
		GregorianCalendar toDate = new GregorianCalendar(
				TimeZone.getTimeZone("GMT"));
		GregorianCalendar fromDate = new GregorianCalendar(
				TimeZone.getTimeZone("GMT"));

		// When the window is rebuilt, its start is placed this many units before the requested
		// start.
		final int DATE_RANGE_OFFSET = 8;
		int unitCount = UNIT_COUNT;
		int sumLevelSeconds = SummaryLevels
				.getSummaryLevelSeconds(OrientationSumLevel);
		DateTimeFormatter formatter = TimeFrameFormatterFactory.getFormatter(
				OrientationSumLevel, sumLevelSeconds);

		long roundedOffset = formatter.getAlignedOffset(offset);

		switch (OrientationSumLevel) {
		case T:

			// Truncate to the full hour, then go back unitCount periods of sumLevelSeconds each,
			// converted to minutes. Multiplying before dividing keeps sub-minute parts until the
			// final division.
			toDate.set(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH),
					toDate.get(Calendar.DAY_OF_MONTH),
					toDate.get(Calendar.HOUR_OF_DAY), 0, 0);

			fromDate.setTime(toDate.getTime());
			fromDate.add(Calendar.MINUTE, -unitCount
					* sumLevelSeconds / 60);
			if (fromDate.after(from)) {
				fromDate.setTime(from.getTime());
				fromDate.add(Calendar.MINUTE,
						-DATE_RANGE_OFFSET * sumLevelSeconds / 60);
				toDate.setTime(fromDate.getTime());
				toDate.add(Calendar.MINUTE,
						unitCount * sumLevelSeconds / 60);
			}
			fromDate.set(fromDate.get(Calendar.YEAR),
					fromDate.get(Calendar.MONTH),
					fromDate.get(Calendar.DAY_OF_MONTH),
					fromDate.get(Calendar.HOUR_OF_DAY), 0, 0);

			break;

		case U:
			// MINUTE - 1 relies on lenient Calendar.set: at minute 0 this rolls back into the
			// previous hour.
			toDate.set(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH),
					toDate.get(Calendar.DAY_OF_MONTH),
					toDate.get(Calendar.HOUR_OF_DAY),
					toDate.get(Calendar.MINUTE) - 1, 0);

			fromDate.setTime(toDate.getTime());
			// This level counts plain minutes and does not use sumLevelSeconds.
			fromDate.add(Calendar.MINUTE, -unitCount);

			if (fromDate.after(from)) {
				/*
				 * The requested start lies before the range; rebuild the range
				 * around the from parameter.
				 */
				fromDate.setTime(from.getTime()); // fromDate now get the date
													// of from parameter.
				/* Go DATE_RANGE_OFFSET minutes further back. */
				fromDate.add(Calendar.MINUTE, -DATE_RANGE_OFFSET);

				// Like the other levels, the rebuilt window spans unitCount minutes from fromDate.
				toDate.setTime(fromDate.getTime());
				toDate.add(Calendar.MINUTE, unitCount);

			}
			break;
		case H:
			// At hour 0 the lenient set rolls back to 23:00 of the previous day.
			toDate.set(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH),
					toDate.get(Calendar.DAY_OF_MONTH),
					toDate.get(Calendar.HOUR_OF_DAY) - 1, 0, 0);

			fromDate.setTime(toDate.getTime());
			fromDate.add(Calendar.HOUR_OF_DAY, -unitCount);

			if (fromDate.after(from)) {
				/*
				 * The requested start lies before the range; rebuild the range
				 * from the full hour of the from parameter.
				 */
				fromDate.set(from.get(Calendar.YEAR),
						from.get(Calendar.MONTH),
						from.get(Calendar.DAY_OF_MONTH),
						from.get(Calendar.HOUR_OF_DAY), 0, 0);

				/* Go DATE_RANGE_OFFSET hours further back. */
				fromDate.add(Calendar.HOUR_OF_DAY, -DATE_RANGE_OFFSET);

				toDate.setTime(fromDate.getTime());
				toDate.add(Calendar.HOUR_OF_DAY, unitCount);

			}
			break;
		case D:
			// Midnight of the current GMT day.
			toDate.set(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH),
					toDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

			fromDate.setTime(toDate.getTime());
			fromDate.add(Calendar.DATE, -unitCount);

			if (fromDate.after(from)) {
				/*
				 * The requested start lies before the range; rebuild the range
				 * from midnight of the from parameter.
				 */
				fromDate.set(from.get(Calendar.YEAR),
						from.get(Calendar.MONTH),
						from.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

				/* Go DATE_RANGE_OFFSET days further back. */
				fromDate.add(Calendar.DATE, -DATE_RANGE_OFFSET);

				toDate.setTime(fromDate.getTime());
				toDate.add(Calendar.DATE, unitCount);

			}
			break;
		case W:
			/*
			 * Set the end date. From now, we need to get a date range of up to
			 * 90 weeks back.
			 */

			// get retention of apptier and divide it by 7 to
			// get the number of weeks to show

			unitCount = getRetentionByProdIDAndSumLevel(prodID,
					OrientationSumLevel);
			// Integer division truncates before Math.round sees the value, so 360 days give 51
			// weeks. The result is capped at 90.
			unitCount = Math.round(unitCount / 7);
			if (unitCount > UNIT_COUNT) {
				unitCount = UNIT_COUNT;
			}

			toDate.set(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH),
					toDate.get(Calendar.DAY_OF_MONTH),
					toDate.get(Calendar.HOUR_OF_DAY) - 1, 0, 0);

			fromDate.setTime(toDate.getTime());
			fromDate.add(Calendar.DATE, -(unitCount * 7));

			// Rounds fromDate down to a full hour, one hour before fromDate's own hour.
			fromDate.set(fromDate.get(Calendar.YEAR),
					fromDate.get(Calendar.MONTH),
					fromDate.get(Calendar.DAY_OF_MONTH),
					fromDate.get(Calendar.HOUR_OF_DAY) - 1, 0, 0);

			break;
		// Any other level leaves both dates at the current time.
		default:
			break;
		}

		// Both offsets of the result are the same aligned offset.
		return new TimeFrameObject(fromDate, toDate,
				OrientationSumLevel, sumLevelSeconds, roundedOffset,
				roundedOffset);
	}

	private static SummaryLevel getOrientationSumLevel(SummaryLevel sumLevel) {
		SummaryLevel OrientationSumLevel;
		switch (sumLevel) {

		case T:
			OrientationSumLevel = SummaryLevel.H;
			break;
		case U:
			OrientationSumLevel = SummaryLevel.U;
			break;

		case S:
			OrientationSumLevel = SummaryLevel.U;
			break;
		case V:
		case X:
		case Z:
			OrientationSumLevel = SummaryLevel.T;
			break;
		case G:
			OrientationSumLevel = SummaryLevel.D;
			break;
		default:
			OrientationSumLevel = sumLevel;
			break;
		}
		return OrientationSumLevel;
	}

	/**
	 * RetentionSettings.get unboxes the value, so the level needs an entry in the product's
	 * retentions.
	 */
	private static int getRetentionByProdIDAndSumLevel(String prodID,
			SummaryLevel sumLevel) {
		TimeFrameParameters tfp = TimeFrameParameters.getInstance();

		RetentionSettings rs = tfp.getRetentionsForApptier(new RetentionSettingsKey(
				prodID));
		return rs.get(sumLevel);
	}

}
