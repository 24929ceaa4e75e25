/*
 * Adapts FileUtils.videoList to the rows of MainActivity's list. Each bind fills the name,
 * duration, size and thumbnail, and hooks tap and long-tap back into MainActivity. The static
 * actions use the static mContext, so they work only after an adapter has been constructed, and
 * they act on the most recently given MainActivity. DeleteIntent keeps the file, its media store
 * row and videoList in step, then refreshes MainActivity.videoListAdapter.
 */
package black.remove.logo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import black.remove.logo.MainActivity;
import black.remove.logo.R;
import black.remove.logo.RemoveLogoActivity;
import black.remove.logo.model.VideoData;
import black.remove.logo.util.FileUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Lists the app folder's videos held in FileUtils.videoList. A tap plays the row's video, a long tap
 * opens MainActivity's popup menu, whose actions are the static methods below.
 */
public class VideoGridAdapter extends BaseAdapter {
	/**
	 * Static and overwritten by every constructor; the static actions below start activities from
	 * it.
	 */
	static MainActivity mContext;
	LayoutInflater inflater;
	ImageLoader imgLoader;

	public VideoGridAdapter(MainActivity context, ImageLoader imgLoader) {
		mContext = context;
		this.imgLoader = imgLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return FileUtils.videoList.size();
	}

	@Override
	public VideoData getItem(int position) {
		return FileUtils.videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row is reused as is, so every field and listener below is rebound on each
		// call.
		if (view == null)
			view = inflater.inflate(R.layout.row_music, null);
		final VideoData vdata = FileUtils.videoList.get(position);
		((TextView) view.findViewById(R.id.tv_videoName)).setText(vdata.videoName);
		((TextView) view.findViewById(R.id.fileduration)).setText("Time - " + ListViewAdapter.formatTimeUnit(vdata.duration));
		// vdata.size holds a byte count as text, e.g. "3145728" gives 3.0 MB; text that isn't a
		// number throws NumberFormatException.
		float size = Long.parseLong(vdata.size) / (1024f * 1024f);
		((TextView) view.findViewById(R.id.fileSize)).setText("Size - " + ListViewAdapter.round(size, 2) + " MB");
		imgLoader.displayImage("file://" + vdata.thvideoPath, (ImageView) view.findViewById(R.id.img_thumbnail));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listeners capture this bind's position and vdata; rebinding a recycled row
				// replaces them.
				mContext.callVideo(position);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				mContext.openpopMenu(v, vdata.videoPath, position);
				return true;
			}
		});
		return view;
	}

	public static void ShareIntent(String path, int position) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("video/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		mContext.startActivity(Intent.createChooser(share, "Share Video"));
	}

	public static void editintent(String path, int position) {
		Intent intent = new Intent(mContext, RemoveLogoActivity.class);
		intent.putExtra("videofilename", path);
		mContext.startActivity(intent);
	}

	/**
	 * Removes the file, then its media store row matched on the path, then the list entry.
	 * position must still index this video in videoList.
	 */
	public static void DeleteIntent(String path, int position) {
		new File(path).delete();
		mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.DATA + "=?", new String[] {path});
		FileUtils.videoList.remove(position);
		MainActivity.videoListAdapter.notifyDataSetChanged();
	}
}
