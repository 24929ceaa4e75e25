/*
 * Previews a video's first frame, lets the user drag a selection over it, and re-encodes the video
 * with that area filled in. onCreate opens the video once to read its size and first frame, then
 * sizes the preview from them and stores videoWidth, videoHeight and previewWidth. The removeLogo
 * task later relies on those three fields. The touch listener keeps viewSelection's layout params,
 * in preview pixels, as the current selection. The button starts removeLogo, which reads those
 * params, scales them to video pixels and runs every frame through the filter into a new file
 * before returning to MainActivity.
 */
package black.remove.logo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import black.remove.logo.util.FileUtils;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameFilter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;

/**
 * Shows the first frame of the "videofilename" video across the screen's width, lets the user drag a
 * rectangle over the logo, and writes a copy with that area filled in (FFmpeg's delogo) into the app
 * folder.
 */
public class RemoveLogoActivity extends Activity {
	ImageView imageViewFrame;
	View viewSelection;
	String videoPath;
	int videoWidth, videoHeight, previewWidth;
	/**
	 * Where the current drag began, in preview pixels; set only by ACTION_DOWN.
	 */
	float startX, startY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_logo);
		videoPath = getIntent().getStringExtra("videofilename");
		imageViewFrame = (ImageView) findViewById(R.id.imageViewFrame);
		viewSelection = findViewById(R.id.viewSelection);

		try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(videoPath)) {
			grabber.start();
			videoWidth = grabber.getImageWidth();
			videoHeight = grabber.getImageHeight();
			imageViewFrame.setImageBitmap(new AndroidFrameConverter().convert(grabber.grabImage()));
		} catch (Exception e) {
			Toast.makeText(this, "Cannot open " + videoPath, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// across the screen's width, unless that would take more than two thirds of its height
		previewWidth = Math.min(FileUtils.getScreenWidth(), FileUtils.getScreenHeight() * 2 / 3 * videoWidth / videoHeight);
		// The height keeps the video's aspect ratio, e.g. 1080*120/160 = 810.
		imageViewFrame.setLayoutParams(new FrameLayout.LayoutParams(previewWidth, previewWidth * videoHeight / videoWidth));

		// The selection is the rectangle between where the finger went down and where it is now.
		imageViewFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the down event moves the anchor corner, so each move or up event stretches
				// the rectangle from that same corner.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startX = event.getX();
					startY = event.getY();
				}
				// abs and min keep the rectangle valid when dragging up or left. For example, down
				// at (90,90) and now at (10,10) gives an 80x80 area with margins of 10.
				FrameLayout.LayoutParams area = new FrameLayout.LayoutParams((int) Math.abs(event.getX() - startX),
						(int) Math.abs(event.getY() - startY));
				area.leftMargin = (int) Math.min(startX, event.getX());
				area.topMargin = (int) Math.min(startY, event.getY());
				viewSelection.setLayoutParams(area);
				return true;
			}
		});

		findViewById(R.id.buttonRemoveLogo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new removeLogo().execute();
			}
		});
	}

	class removeLogo extends AsyncTask<Void, Void, String> {
		ProgressDialog pd = null;
		/**
		 * Read when the task is created, on the UI thread at the click. The touch listener sets a
		 * new params object on each event, so later drags don't change the area this task uses.
		 */
		FrameLayout.LayoutParams area = (FrameLayout.LayoutParams) viewSelection.getLayoutParams();

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RemoveLogoActivity.this);
			pd.setMessage("Please Wait...");
			// The dialog can't be dismissed with back while encoding runs.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String target = FileUtils.getTargetFileName(videoPath, getString(R.string.folder_name));
			// The area goes from the preview's pixels to the video's, kept inside the frame.
			float scale = (float) videoWidth / previewWidth;
			// x and y lie between 1 and size-3, and w and h between 1 and size-2-x (or size-2-y).
			// The rectangle therefore ends at most at size-2 and is never empty.
			int x = Math.max(1, Math.min(Math.round(area.leftMargin * scale), videoWidth - 3));
			int y = Math.max(1, Math.min(Math.round(area.topMargin * scale), videoHeight - 3));
			int w = Math.max(1, Math.min(Math.round(area.width * scale), videoWidth - 2 - x));
			int h = Math.max(1, Math.min(Math.round(area.height * scale), videoHeight - 2 - y));
			try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(videoPath)) {
				grabber.start();
				// The output has the source's size and audio channel count.
				try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(target, videoWidth, videoHeight, grabber.getAudioChannels());
						FFmpegFrameFilter filter = new FFmpegFrameFilter("delogo=x=" + x + ":y=" + y + ":w=" + w + ":h=" + h, videoWidth, videoHeight)) {
					// Frame rate and sample rate are copied before start, since start opens the
					// encoders with them.
					recorder.setFrameRate(grabber.getFrameRate());
					recorder.setSampleRate(grabber.getSampleRate());
					recorder.start();
					filter.setFrameRate(grabber.getFrameRate());
					filter.start();
					Frame frame;
					// grab returns both video and audio frames. Images go through the delogo
					// filter; audio samples are recorded unchanged.
					while ((frame = grabber.grab()) != null) {
						if (frame.image != null) {
							filter.push(frame);
							Frame filtered;
							// One push may yield zero or more output frames, so pull is drained
							// until null. They are recorded with the filter's pixel format, not
							// the grabber's.
							while ((filtered = filter.pull()) != null)
								recorder.record(filtered, filter.getPixelFormat());
						} else if (frame.samples != null) {
							recorder.record(frame);
						}
					}
				}
				// The recorder and filter are closed by here, which finishes the file before its
				// path is handed back.
				return target;
			} catch (Exception e) {
				// Any failure removes the partial output, and null tells onPostExecute to report
				// the error.
				new File(target).delete();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String target) {
			pd.dismiss();
			if (target == null) {
				Toast.makeText(RemoveLogoActivity.this, "Could not remove the logo", Toast.LENGTH_LONG).show();
				return;
			}
			// The media store is told about the new file so that MainActivity's listing can find
			// it.
			MediaScannerConnection.scanFile(RemoveLogoActivity.this, new String[] {target}, null, null);
			Intent intent = new Intent(RemoveLogoActivity.this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity by finishing the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
