/*
 * Drives one activity by hand under Robolectric, with every setting taken from system properties.
 * An optional stub feed server and a simulated GPS fix are set up first. The activity is then
 * launched with extras parsed from a comma list, given time to load, clicked, and its visible view
 * tree printed. settle pairs real sleeps with advancing the paused main looper's clock, so that
 * background loads and the UI work they post both finish. dump and safeName print the tree, and a
 * PNG is written only in native graphics mode.
 */
package com.belravel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belravel.stubs.StubServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Starts one screen by hand, as a user would (see README): starts the stub server on -Dscreen.feeds (or expects one at
 * 127.0.0.1:8089), launches -Dscreen (a class name or the simple name of an activity in the manifest) with
 * -Dscreen.extras=name=value,name:int=5, lets it load, clicks -Dscreen.click ids, prints the visible views and, with
 * -Drobolectric.graphicsMode=NATIVE where the native runtime exists, writes a PNG. Not a *Test class: `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreen {
	@Test
	@SuppressWarnings("unchecked")
	public void show() throws Exception {
		// server stays null when -Dscreen.feeds is unset; the run then relies on a server already
		// listening, and the final stop is skipped.
		StubServer server = null;
		if (System.getProperty("screen.feeds") != null) {
			server = new StubServer(new File(System.getProperty("screen.feeds")), StubServer.DEFAULT_PORT).start();
		}
		// -Dscreen.location is "lat,lon" in degrees, for example "39.9,-75.17"; both parts must
		// parse as doubles or the run throws.
		if (System.getProperty("screen.location") != null) {
			String[] latLon = System.getProperty("screen.location").split(",");
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(Double.parseDouble(latLon[0]));
			location.setLongitude(Double.parseDouble(latLon[1]));
			location.setTime(System.currentTimeMillis());
			// The permission is granted before the fix is simulated, so a screen that checks
			// permission when it starts sees both.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
					.simulateLocation(location);
		}
		// This unchecked cast is why the method suppresses warnings; a class that is not an
		// activity only fails later, when it is built.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(activityName(System.getProperty("screen")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Each entry is split at its first '='. For example "team:int=7,tab=news" puts int 7 under
		// "team" and the string "news" under "tab". An entry with no '=' makes substring throw.
		// The empty default splits into one empty entry, which is skipped.
		for (String extra : System.getProperty("screen.extras", "").split(",")) {
			if (extra.isEmpty()) continue;
			String name = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
			// The four characters of ":int" are cut from the name before it is used as the key.
			if (name.endsWith(":int")) intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
			else intent.putExtra(name, value);
		}
		// setup() runs the activity through create, start, resume and visible; settle then waits
		// 1500 ms unless -Dscreen.settleMs gives another value.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle(Long.getLong("screen.settleMs", 1500));
		for (String id : System.getProperty("screen.click", "").split(",")) {
			if (id.isEmpty()) continue;
			System.out.println("click #" + id);
			// Ids are resource entry names looked up in the app's package; a name that does not
			// exist gives 0 from getIdentifier.
			activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
			settle(1000);
		}
		Activity shown = activity;
		// This only reports an activity the screen asked to start; the dump and screenshot still
		// come from the first activity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) System.out.println("started: " + next + " " + next.getExtras());
		View root = shown.getWindow().getDecorView();
		dump(root, "");
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
			File png = new File(System.getProperty("screen.png", "target/" + screen.getSimpleName() + ".png"));
			// The bitmap takes the decor view's laid-out size, which follows the @Config
			// qualifiers: 360x640 dp at xhdpi (2x) gives 720x1280 pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Creates target/, or the parent folder of -Dscreen.png, before the stream opens.
			png.getAbsoluteFile().getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
		}
		if (server != null) server.stop();
	}

	/**
	 * A name containing a dot is taken as a full class name. Otherwise the manifest's activities
	 * are searched for a name ending in "." plus it, and the first match wins. For example
	 * "MainActivity" matches "com.x.MainActivity".
	 */
	private static String activityName(String name) throws Exception {
		if (name.contains(".")) return name;
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : activities) {
			if (info.name.endsWith("." + name)) return info.name;
		}
		throw new IllegalArgumentException("no activity named " + name + " in the manifest");
	}

	/** Lets real time pass (background loads) and moves the paused main looper's clock on by the same amount. */
	private static void settle(long millis) throws InterruptedException {
		// Works in 20 ms steps: the default 1500 ms gives 75 steps, each sleeping and then idling
		// the main looper by 20 ms. Handler posts delayed up to the total therefore come due, and
		// a value that is not a multiple of 20 rounds up to the next step.
		for (long t = 0; t < millis; t += 20) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Prints one line per visible view, indented two spaces per level; an invisible or gone view
	 * is skipped together with all of its children.
	 */
	private static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		// A view is shown with a name only if its id is at least 0x01000000; NO_ID and lower ids
		// print no id at all.
		String id = v.getId() == View.NO_ID || v.getId() < 0x01000000 ? "" : " #" + safeName(v);
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}

	/**
	 * Falls back to the number when the id has no resource entry.
	 */
	private static String safeName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return String.valueOf(v.getId());
		}
	}
}
