package app.market;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AppHelper {

	/**
	 * Fallback id: "0-", then the title's String.hashCode, then "~", then the hash of
	 * getDeviceName. Either hash may be negative, giving a form like "0--123~456". getDeviceName
	 * is called here during class initialisation.
	 */
	public static String adId = "0-" + "Winter charm 3D".hashCode() + "~" + getDeviceName().hashCode();

  /**
   * @return Device name
   */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The match is case-sensitive. For manufacturer "acme" and model "acme x1" this returns
		// "Acme X1". For model "z2" it returns "Acme z2", with the model left untouched.
		if (model.startsWith(manufacturer)) {
			return toTitleCase(model);
		} else {
			return toTitleCase(manufacturer) + " " + model;
		}
	}

  /**
   * Produce title-cased form
   * @param s String to titlecase
   * @return titlecased string
   */
	public static String toTitleCase(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		final char[] buffer = s.toCharArray();
		// Only the first letter after the start or after whitespace is uppercased, and other
		// characters keep their case, so "hello wORLD" gives "Hello WORLD". A leading non-letter
		// does not clear the flag, so "1abc" gives "1Abc".
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : buffer) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	/**
	 * Returns true only in landscape with a LARGE or XLARGE screen size class; the same large
	 * screen held in portrait returns false.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				&& (((context.getResources().getConfiguration().screenLayout
						& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((context
				.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE));
	}

  /**
   * Opens the developer page for the Play store
   * @param context Application context
   */
	public static void openDeveloperPage(Context context) {
		final Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse( "market://search?q=pub:ExampleStudio"));
		context.startActivity(intent);
	}

	public static void shareApp(Context context) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The shared text is this package's store listing URL. Its referrer holds %3D and %26, the
		// encoded '=' and '&', so utm_source and utm_campaign travel together as one referrer
		// parameter value.
		share.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=" + context.getPackageName() + 
		        "&referrer=utm_source%3Dshare_" + "Winter charm 3D" + "%26utm_campaign%3Dshare");
		context.startActivity(Intent.createChooser(share, "Share"));
	}


  /**
   * Opens the market page for our application
   * @param context Actuve application context
   */
	public static void openOwnMarketPage(Context context) {
		final Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));

		// The intent is resolved here only to find an installed Play Store activity; it has not
		// been started yet.
		final PackageManager manager = context.getPackageManager();
		final List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
		boolean handled = false;
		for (ResolveInfo info : infos) {
			final ActivityInfo activityInfo = info.activityInfo;
			// The first match wins. NEW_TASK lets startActivity run from a non-activity context,
			// and setComponent sends the intent straight to that store activity without a chooser.
			if (activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
				final ComponentName name = new ComponentName(
						activityInfo.applicationInfo.packageName, activityInfo.name);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);
				context.startActivity(intent);
				handled = true;
				break;
			}
		}

		// Reached when nothing resolves or no resolver belongs to com.android.vending; the same
		// listing then opens through an https URL.
		if (!handled) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
					"https://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

  /**
   * Sends an install request for another application in the background
   * @param context First application context
   * @param appId ID of the other application
   */
  public static void installAppAsync(Context context, String appId) {
    // Returns at once. The id lookup runs in InstallAppTask.doInBackground and the request is sent
    // in its onPostExecute.
    new InstallAppTask(context, appId).execute();
  }

  public static String getAdId() {
    return adId;
  }

  /**
   * Replaces the id that getAdId, InstallAppTask and later fallbacks read; returns the argument as
   * given.
   */
  public static String setAdId(String id) {
    adId = id;
    return id;
  }
  
  public static void openMarketApp(Context context, String appId) {
	    final Intent intent = new Intent(
	        Intent.ACTION_VIEW,
	        Uri.parse("market://details?id=" + appId + "&referrer=utm_source%3D" + "Winter charm 3D"));

	    final PackageManager manager = context.getPackageManager();
	    final List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
	    boolean handled = false;
	    for (ResolveInfo info : infos) {
	      final ActivityInfo activityInfo = info.activityInfo;
	      if (activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
	        final ComponentName name = new ComponentName(
	            activityInfo.applicationInfo.packageName, activityInfo.name);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        intent.setComponent(name);
	        context.startActivity(intent);
	        handled = true;
	        break;
	      }
	    }

	    if (!handled) {
	      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
	          "https://play.google.com/store/apps/details?id=" + appId + "&referrer=utm_source%3D" + "Winter charm 3D")));
	    }
	  }
  
  public static void noOp() {
    // intentionally does nothing
  }
  
  public static String getAdMobAppId() {
	    return "ca-app-pub-0000000000000000~0000000000";
	  }

}
