// Stand-in for the B4A runtime's keywords (Common, DateTime, Regex, Application), written from srvmain's calls on Android's own APIs.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;

public class Common {
	public static final boolean True = true, False = false;
	/**
	 * Fixed at 1 in this stub, whereas B4A gives the screen's density scale.
	 */
	public static float Density = 1;
	public static final DateTime DateTime = new DateTime();
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
	public static final Regex Regex = new Regex();
	public static final Application Application = new Application();
	private static final java.util.Random random = new java.util.Random();

	public static class DateTime {
		private java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy"), timeFormat = new java.text.SimpleDateFormat("HH:mm:ss");

		public long getNow() {
			return System.currentTimeMillis();
		}
		public void setDateFormat(String pattern) {
			dateFormat = new java.text.SimpleDateFormat(pattern);
		}
		public void setTimeFormat(String pattern) {
			timeFormat = new java.text.SimpleDateFormat(pattern);
		}
		public String Date(long ticks) {
			return dateFormat.format(new java.util.Date(ticks));
		}
		private int get(long ticks, int field) {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTimeInMillis(ticks);
			return c.get(field);
		}
		public int GetYear(long ticks) {
			return get(ticks, java.util.Calendar.YEAR);
		}
		public int GetMonth(long ticks) {
			return get(ticks, java.util.Calendar.MONTH) + 1;
		}
		public int GetDayOfMonth(long ticks) {
			return get(ticks, java.util.Calendar.DAY_OF_MONTH);
		}
		public int GetDayOfWeek(long ticks) {
			return get(ticks, java.util.Calendar.DAY_OF_WEEK);
		}
		public int GetHour(long ticks) {
			return get(ticks, java.util.Calendar.HOUR_OF_DAY);
		}
		public int GetMinute(long ticks) {
			return get(ticks, java.util.Calendar.MINUTE);
		}
		public int GetSecond(long ticks) {
			return get(ticks, java.util.Calendar.SECOND);
		}
	}
	public static class Regex {
		public String[] Split(String pattern, String text) {
			return java.util.regex.Pattern.compile(pattern).split(text);
		}
	}
	public static class Application {
		/** The app's icon drawn into a bitmap. */
		public android.graphics.Bitmap getIcon() {
			android.graphics.drawable.Drawable d = BA.applicationContext.getApplicationInfo().loadIcon(BA.applicationContext.getPackageManager());
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(96, 96, android.graphics.Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, 96, 96);
			d.draw(new android.graphics.Canvas(b));
			return b;
		}
	}
	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}
	public static boolean Not(boolean value) {
		return !value;
	}
	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}
	public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions, int minimumFractions, boolean groupingUsed) {
		java.text.NumberFormat f = java.text.NumberFormat.getInstance();
		f.setMinimumIntegerDigits(minimumIntegers);
		f.setMaximumFractionDigits(maximumFractions);
		f.setMinimumFractionDigits(minimumFractions);
		f.setGroupingUsed(groupingUsed);
		return f.format(number);
	}
	public static java.util.List<Object> ArrayToList(Object[] array) {
		return java.util.Arrays.asList(array);
	}
	public static void LogImpl(String line, String message, int color) {
		BA.LogInfo(message);
	}
	public static Exception LastException(BA ba) {
		return ba.lastException;
	}
	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		android.widget.Toast.makeText(BA.applicationContext, message, longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
	}
	/** Ends the process the Android way. */
	public static void ExitApplication() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
		new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				try {
					sub.resume(ba, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, milliseconds);
	}
	public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
		ba.waitFor(event, sub, sender);
	}
}
