/*
 * Starts the app the way a launcher does and checks which screen follows: the guide on a first
 * run, the index once the current version has been saved. The helper launch runs the launcher,
 * waits out its delay and follows the next activity. The first test ends by printing the texts of
 * the index screen and saving a picture of it as a PNG, drawn with native graphics.
 */
package com.ixnezo.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixnezo.project.dao.LocalDao;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LauncherActivity;
import com.ixnezo.project.ui.LauncherGuiderActivity;
import com.ixnezo.util.DeviceUtil;
import com.yjlc.yingshi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a launcher does it. Also the README's start command: it prints the texts of the
 * screen where the app lands and saves a PNG of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	static Intent launcherIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return intent;
	}

	/** LauncherActivity fades for 3 s, then opens the next screen. */
	static Activity launch(Class<? extends Activity> expected) {
		LauncherActivity launcher = start(LauncherActivity.class, launcherIntent());
		// 3.5 s covers the 3 s fade with some room to spare, after which the launcher must have
		// finished.
		advance(3500);
		assertTrue(launcher.isFinishing());
		return next(launcher, expected);
	}

	@Test
	public void firstRunShowsTheGuideThenTheIndexWithItsLists() throws Exception {
		// Nothing has been saved in this run, so the launcher treats it as a first run and opens
		// the guide.
		LauncherGuiderActivity guide = (LauncherGuiderActivity) launch(LauncherGuiderActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		View btnGo = guide.findViewById(R.id.btnGo);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(View.GONE, btnGo.getVisibility());
		pages.setCurrentItem(2);
		// Go is hidden until the last of the three pages is shown.
		assertEquals(View.VISIBLE, btnGo.getVisibility());
		btnGo.performClick();

		final IndexActivity index = next(guide, IndexActivity.class);
		final ViewPager tabs = (ViewPager) index.findViewById(R.id.viewpager);
		assertEquals(3, tabs.getAdapter().getCount());
		// The first tab's list is filled in the background, and a count above 2 shows that news
		// rows arrived beyond any fixed rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) index.findViewById(android.R.id.list);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		// The extra second lets images and layout settle before the screen is drawn.
		advance(1000);
		show(index);
	}

	@Test
	public void laterRunGoesStraightToTheIndex() {
		int versionCode = DeviceUtil.getMPackageInfo(RuntimeEnvironment.getApplication()).versionCode;
		// Saving the installed version code marks the guide as seen, so the launcher goes straight
		// to the index.
		new LocalDao(RuntimeEnvironment.getApplication()).saveCurrentVersions(versionCode);
		launch(IndexActivity.class);
	}

	@Test
	public void backOnTheGuideOpensTheIndex() {
		LauncherGuiderActivity guide = (LauncherGuiderActivity) launch(LauncherGuiderActivity.class);
		// Back on the guide does not leave the app. It finishes the guide and still opens the
		// index.
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
		next(guide, IndexActivity.class);
	}

	/** Prints the screen's texts and saves a PNG of it. */
	static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("[start] " + activity.getClass().getSimpleName() + ": " + texts(root));
		// The bitmap takes the full size of the decor view, so the whole window, bars included, is
		// drawn into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[start] screen saved to " + png.getAbsolutePath());
	}
}
