/*
 * Binds a list of AllListFile entries to rows of a list view, showing each name, the duration as
 * minutes and seconds, the size in megabytes and a thumbnail loaded by the static image loader on
 * VideoList. Rows read the list passed in, and filter refills that same list in place. A private
 * copy taken in the constructor keeps the full set for later searches. Tapping a row hands its
 * content path, original path and name to the hosting VideoList activity.
 */
package black.remove.logo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import black.remove.logo.R;
import black.remove.logo.VideoList;
import black.remove.logo.model.AllListFile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ListViewAdapter extends BaseAdapter
{
	Context mContext;
	LayoutInflater inflater;
	/**
	 * The rows shown; this is the caller's own list object, so filter changes it for the caller
	 * too.
	 */
	private List<AllListFile> fileList = null;
	/**
	 * Snapshot of all entries taken at construction; filter rebuilds the shown list from it, so
	 * later additions to the caller's list are not searched.
	 */
	private ArrayList<AllListFile> arraylist;

	public ListViewAdapter(Context context, List<AllListFile> fileList)
	{
		mContext = context;
		this.fileList = fileList;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<AllListFile>();
		this.arraylist.addAll(fileList);
	}

	public class ViewHolder
	{
		TextView fileName;
		TextView fileduration;
		TextView fileSize;
		TextView population;
		ImageView img_thumbnail;
		RelativeLayout lnr_background;
	}

	@Override
	public int getCount()
	{
		return fileList.size();
	}

	@Override
	public AllListFile getItem(int position)
	{
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View view, ViewGroup parent)
	{
		final ViewHolder holder;
		if (view == null)
		{
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.row_music, null);
			holder.fileName = (TextView) view.findViewById(R.id.tv_videoName);
			holder.fileSize = (TextView) view.findViewById(R.id.fileSize);
			holder.fileduration = (TextView) view.findViewById(R.id.fileduration);
			holder.img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            holder.lnr_background = (RelativeLayout)view.findViewById(R.id.lnr_background);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		holder.fileName.setText(fileList.get(position).getFile_name());
		long duration = fileList.get(position).getDuration();
		String newdur = formatTimeUnit(duration);
		holder.fileduration.setText("Time - " + newdur);
		// Size is stored as a string of bytes, and a non-numeric value makes parseLong throw;
		// 5242880 bytes gives 5242880 / 1048576 = 5.0 MB.
		float size = Long.parseLong(fileList.get(position).getSize());
		float megabytes = size / (1024f * 1024f);
		float roundedMegabytes = round(megabytes, 2);
		holder.fileSize.setText("Size - "+roundedMegabytes + " MB");

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();
		VideoList.imgLoader.displayImage(fileList.get(position).getFile_Content_path(), holder.img_thumbnail, options);

        view.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // The cast requires mContext to be a VideoList, and any other context fails with
                // ClassCastException on tap.
                String path = fileList.get(position).getFile_Content_path();
                String original_path = fileList.get(position).getFile_Original_path();
                String name = fileList.get(position).getFile_name();
                ((VideoList) mContext).callIntent(path,original_path,name);
            }
        });
		return view;
	}

	public void filter(String charText)
	{
		charText = charText.toLowerCase(Locale.getDefault());
        // An empty query restores every entry; otherwise matching is a case-insensitive substring
        // test on the name.
        fileList.clear();
		if (charText.length() == 0)
		{
			fileList.addAll(arraylist);
		}
		else
		{
			for (AllListFile file : arraylist)
			{
				if (file.getFile_name().toLowerCase(Locale.getDefault()).contains(charText))
				{
                    fileList.add(file);
				}
			}
		}
		notifyDataSetChanged();
	}

	public static float round(float d, int decimalPlace) {
		// Going through Float.toString rounds the decimal text rather than the binary float, so
		// 1.235f becomes 1.24.
		return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	@SuppressLint("NewApi")
	public static String formatTimeUnit(long millis)throws ParseException
	{
		// Minutes are not capped at 60: 3725000 ms gives 62 minutes and 3725 - 3720 = 5 seconds,
		// so "62:05".
		String hms = String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		return hms;
	}


}
