/*
 * Maps a long, in milliseconds judging by the labels, to a bucket label on one of two scales. The
 * short scale runs from under 500ms to over 50s, and the long scale from under 30s to over 240s.
 * Both scales go through describe, which scans the enum constants in declaration order and returns
 * the label of the first range containing the value.
 */
package app.events;

public class TimeRangeFormatter {

	/**
	 * The contract both enums share, so describe can read either of them through one generic
	 * method.
	 */
	private interface TimeRange {
		long getEnd();

		long getStart();

		String getLabel();
	}

	public static String describeShortRange(long value) {
		return describe(value, ShortTimeRange.class);
	}

	/**
	 * Each range includes its start and excludes its end, so a boundary value goes to the upper
	 * bucket: 1000 gives "1-2s", not "500-1000ms". If nothing matches it returns an empty string;
	 * with these tables that happens only for Long.MAX_VALUE, because the last end is exclusive.
	 */
	private static <E extends Enum<E> & TimeRange> String describe(long value, Class<E> timeRangeClass) {
		E[] timeRanges = timeRangeClass.getEnumConstants();

		for (E timeRange : timeRanges) {
			if (value >= timeRange.getStart() && value < timeRange.getEnd()) {
				return timeRange.getLabel();
			}
		}

		return "";
	}

	public static String describeLongRange(long value) {
		return describe(value, LongTimeRange.class);
	}

	private enum ShortTimeRange implements TimeRange {
		/**
		 * Starting at Long.MIN_VALUE puts zero and negative values in the lowest bucket.
		 */
		RANGE_BELOW_500_MS(Long.MIN_VALUE, 500, "<500ms"),
		RANGE_500_TO_1000MS(500, 1000, "500-1000ms"),
		RANGE_1_TO_2S(1000, 2000, "1-2s"),
		RANGE_2_TO_3S(2000, 3000, "2-3s"),
		RANGE_3_TO_4S(3000, 4000, "3-4s"),
		RANGE_4_TO_5S(4000, 5000, "4-5s"),
		RANGE_5_TO_6S(5000, 6000, "5-6s"),
		RANGE_6_TO_8S(6000, 8000, "6-8s"),
		RANGE_8_TO_10S(8000, 10000, "8-10s"),
		RANGE_10_TO_20S(10000, 20000, "10-20s"),
		RANGE_20_TO_30S(20000, 30000, "20-30s"),
		RANGE_30_TO_50S(30000, 50000, "30-50s"),
		RANGE_ABOVE_50S(50000, Long.MAX_VALUE, ">50s");

		private final long start;
		private final long end;
		private final String label;

		ShortTimeRange(long start, long end, String label) {
			this.start = start;
			this.end = end;
			this.label = label;
		}

		@Override
		public long getEnd() {
			return end;
		}

		@Override
		public long getStart() {
			return start;
		}

		@Override
		public String getLabel() {
			return label;
		}
	}

	/**
	 * The ranges are contiguous, each end equal to the next start, so no value in between goes
	 * unmatched. For example, 95000 falls in 90000 up to 120000 and yields "90-120s".
	 */
	private enum LongTimeRange implements TimeRange {
		RANGE_BELOW_30S(Long.MIN_VALUE, 30000, "<30s"),
		RANGE_30_TO_60S(30000, 60000, "30-60s"),
		RANGE_60_TO_90S(60000, 90000, "60-90s"),
		RANGE_90_TO_120S(90000, 120000, "90-120s"),
		RANGE_120_TO_150S(120000, 150000, "120-150s"),
		RANGE_150_TO_180S(150000, 180000, "150-180s"),
		RANGE_180_TO_210S(180000, 210000, "180-210s"),
		RANGE_210_TO_240S(210000, 240000, "210-240s"),
		RANGE_ABOVE_240S(240000, Long.MAX_VALUE, ">240s");

		private final long start;
		private final long end;
		private final String label;

		LongTimeRange(long start, long end, String label) {
			this.start = start;
			this.end = end;
			this.label = label;
		}

		@Override
		public long getEnd() {
			return end;
		}

		@Override
		public long getStart() {
			return start;
		}

		@Override
		public String getLabel() {
			return label;
		}
	}
}
