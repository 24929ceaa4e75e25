/*
 * Robolectric tests that drive the app's activities end to end on real video files. The files are
 * encoded with FFmpeg by video(). setUp registers the MediaProvider stub as the "media" authority,
 * so media store queries see files under external storage. It also makes AsyncTasks run inline, so
 * background work finishes inside execute. The helpers open, row and popup idle the main looper so
 * that posted work and layout complete before the asserts. Each test creates its own files and
 * checks lists, intents and, for logo removal, decoded pixels.
 */
package black.remove.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	File storage, appFolder;

	@Before
	public void setUp() {
		// MediaStore content URIs resolve to the stub provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Each AsyncTask runs on the calling thread, so doInBackground and onPostExecute are done
		// when execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		avutil.av_log_set_level(avutil.AV_LOG_ERROR);
		storage = Environment.getExternalStorageDirectory();
		// The folder the app saves into and lists: external storage plus the folder_name string.
		appFolder = new File(storage, RuntimeEnvironment.getApplication().getString(R.string.folder_name));
	}

	/** The app's start, and the README's way to start the app: splash, 6 s, then the main screen. */
	@Test
	public void start() {
		BlackSplashActivity splash = Robolectric.buildActivity(BlackSplashActivity.class).setup().get();
		// Advances the main looper by 6 s so that the splash screen's delayed start fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(splash.isFinishing());
		MainActivity main = (MainActivity) open(shadowOf(splash).getNextStartedActivity(), MainActivity.class);
		assertTrue(appFolder.isDirectory());
		// With no saved videos yet, the list is left without an adapter.
		assertNull(((ListView) main.findViewById(R.id.lvMyVideo)).getAdapter());
	}

	@Test
	public void mainListsSavedVideosNewestFirstAndPlaysOne() throws Exception {
		File older = video(new File(appFolder, "older.mp4"), false);
		File newer = video(new File(appFolder, "newer.mp4"), false);
		// A video outside the app folder must not appear in the main list, hence a count of 2.
		video(new File(storage, "Movies/other.mp4"), false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lvMyVideo);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("newer.mp4", text(row, R.id.tv_videoName));
		// A one-second video shows as 00:01.
		assertEquals("Time - 00:01", text(row, R.id.fileduration));
		assertTrue(text(row, R.id.fileSize).matches("Size - [0-9.]+ MB"));
		assertEquals("older.mp4", text(row(list, 1), R.id.tv_videoName));

		row.performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(newer.getPath(), play.getStringExtra("videourl"));
		VideoViewActivity player = (VideoViewActivity) open(play, VideoViewActivity.class);
		assertEquals(newer.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());

		// the screen goes while its list still loads: its dialog goes with it
		List<Runnable> loading = new ArrayList<>();
		// Tasks are now queued rather than run, so this screen's loading stays pending while it is
		// destroyed.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		rotated.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		// The held task runs after the activity is gone; the test fails if that throws.
		loading.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void popupMenuSharesEditsAndDeletes() throws Exception {
		video(new File(appFolder, "first.mp4"), false);
		File second = video(new File(appFolder, "second.mp4"), false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lvMyVideo);

		// Row 0 is second.mp4, the newest, so every popup action below applies to it.
		LinearLayout items = popup(list);
		assertEquals("Share", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("Edit", ((TextView) items.getChildAt(1)).getText().toString());
		assertEquals("Delete", ((TextView) items.getChildAt(2)).getText().toString());
		items.getChildAt(0).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("video/*", share.getType());
		assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));

		popup(list).getChildAt(1).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(RemoveLogoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(second.getPath(), edit.getStringExtra("videofilename"));

		popup(list).getChildAt(2).performClick();
		assertFalse(second.exists());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("first.mp4", text(row(list, 0), R.id.tv_videoName));
		// A fresh MainActivity also sees one video, so the media store row went along with the
		// file.
		assertEquals(1, Robolectric.buildActivity(MainActivity.class).setup().get().<ListView>findViewById(R.id.lvMyVideo).getAdapter().getCount());
	}

	@Test
	public void videoListShowsOtherVideosSearchesGoesBackAndPicks() throws Exception {
		// saved.mp4 is in the app folder and is left out, so the picker shows the 2 other videos.
		video(new File(appFolder, "saved.mp4"), false);
		File holiday = video(new File(storage, "DCIM/Holiday.mp4"), false);
		video(new File(storage, "Movies/party.mp4"), false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_add).performClick();
		VideoList videoList = (VideoList) open(shadowOf(main).getNextStartedActivity(), VideoList.class);
		ListView list = (ListView) videoList.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());

		EditText search = (EditText) videoList.findViewById(R.id.editTextSearch);
		// The search ignores case: both "HOLI" and "holi" match Holiday.mp4.
		search.setText("HOLI");
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Holiday.mp4", text(row, R.id.tv_videoName));
		assertEquals("Time - 00:01", text(row, R.id.fileduration));
		assertTrue(text(row, R.id.fileSize).matches("Size - [0-9.]+ MB"));
		search.setText("");
		assertEquals(2, list.getAdapter().getCount());

		search.setText("holi");
		row(list, 0).performClick();
		Intent pick = shadowOf(videoList).getNextStartedActivity();
		assertEquals(RemoveLogoActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(holiday.getPath(), pick.getStringExtra("videofilename"));

		videoList.findViewById(R.id.imageViewBack).performClick();
		assertTrue(videoList.isFinishing());
	}

	@Test
	public void removeLogoWritesNumberedCopiesWithoutTheLogo() throws Exception {
		File input = video(new File(storage, "Movies/clip.mp4"), true);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Run twice on the same input to check that the outputs are numbered clip-0 and then
		// clip-1.
		for (int n = 0; n < 2; n++) {
			RemoveLogoActivity remove = (RemoveLogoActivity) open(new Intent().putExtra("videofilename", input.getPath()), RemoveLogoActivity.class);
			// the preview is 320 px wide for the 160 px video: the logo at 8..40 is 16..80 there
			View preview = remove.findViewById(R.id.imageViewFrame);
			// A drag from (10,10) to (90,90) gives an 80x80 selection at margin 10. At scale 0.5
			// that becomes delogo x=5, y=5, w=40, h=40, covering the square.
			preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 90, 0));
			remove.findViewById(R.id.buttonRemoveLogo).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			File output = new File(appFolder, "clip-" + n + ".mp4");
			assertTrue(output.exists());
			try (FFmpegFrameGrabber in = new FFmpegFrameGrabber(input); FFmpegFrameGrabber out = new FFmpegFrameGrabber(output)) {
				in.start();
				out.start();
				assertEquals(in.getImageWidth(), out.getImageWidth());
				assertEquals(in.getImageHeight(), out.getImageHeight());
				Frame a = in.grabImage(), b = out.grabImage();
				// Inside the square the white 255 is replaced with surrounding colour, so blue
				// changes by more than 100. At (130,100), outside the area, blue stays near 130.
				assertTrue(Math.abs(pixel(a, 24, 24) - pixel(b, 24, 24)) > 100);
				assertTrue(Math.abs(pixel(a, 130, 100) - pixel(b, 130, 100)) < 20);
				// Both files must have the same frame count, 10, so no frame was dropped or added.
				int frames = 1;
				while (in.grabImage() != null) {
					assertTrue(out.grabImage() != null);
					frames++;
				}
				assertNull(out.grabImage());
				assertEquals(10, frames);
			}
			Intent back = shadowOf(remove).getNextStartedActivity();
			assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			MainActivity main = (MainActivity) open(back, MainActivity.class);
			// The new copy is the newest, so it heads the list.
			assertEquals("clip-" + n + ".mp4", text(row((ListView) main.findViewById(R.id.lvMyVideo), 0), R.id.tv_videoName));
		}
	}

	/**
	 * Builds the activity through create, start and resume with the intent, then runs posted work.
	 */
	static Activity open(Intent intent, Class<? extends Activity> type) {
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Idling lays out the list first. position is a child index, so only on-screen rows can be
	 * reached.
	 */
	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Long-taps row 0 and returns the QuickAction's item layout from the last popup shown.
	 */
	static LinearLayout popup(ListView list) {
		row(list, 0).performLongClick();
		return (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The blue channel of a pixel of a decoded BGR frame. */
	static int pixel(Frame frame, int x, int y) {
		// If imageStride is 480, pixel (24,24) is byte 24*480+24*3 = 11592. & 0xFF reads the byte
		// as 0..255.
		return ((ByteBuffer) frame.image[0]).get(y * frame.imageStride + x * 3) & 0xFF;
	}

	/** One second of 160x120 video at 10 fps with a tone: a blue gradient, and a white square at 8..40 if logo. */
	static File video(File file, boolean logo) throws Exception {
		file.getParentFile().mkdirs();
		try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 160, 120, 1)) {
			recorder.setFrameRate(10);
			recorder.setSampleRate(44100);
			recorder.start();
			// A single 3-channel 8-bit frame, recorded ten times.
			Frame frame = new Frame(160, 120, Frame.DEPTH_UBYTE, 3);
			ByteBuffer image = (ByteBuffer) frame.image[0];
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 160; x++) {
					boolean square = logo && x >= 8 && x < 40 && y >= 8 && y < 40;
					// Byte 0 (blue) is x, byte 1 is y and byte 2 is 64, so blue at (130,100) is
					// 130. The square sets all three to 255.
					image.put(y * frame.imageStride + x * 3, (byte) (square ? 255 : x));
					image.put(y * frame.imageStride + x * 3 + 1, (byte) (square ? 255 : y));
					image.put(y * frame.imageStride + x * 3 + 2, (byte) (square ? 255 : 64));
				}
			// 4410 samples are 0.1 s at 44100 Hz, one frame's worth at 10 fps, so audio and video
			// both last one second.
			short[] tone = new short[4410];
			for (int i = 0; i < tone.length; i++)
				tone[i] = (short) (8000 * Math.sin(i * 0.1));
			for (int i = 0; i < 10; i++) {
				recorder.record(frame);
				recorder.recordSamples(ShortBuffer.wrap(tone));
			}
		}
		return file;
	}
}
