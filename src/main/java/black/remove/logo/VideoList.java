/*
 * Lists every MediaStore video whose path does not contain the app's folder name, most recently
 * taken first, with a search box that filters the list. onCreate walks the cursor once and builds
 * an AllListFile for each row from its title, content URI, duration and size, plus a file path
 * found by a second query on that URI. It then hands the list to ListViewAdapter. onResume creates
 * and requests a fresh interstitial ad each time, and back press, the back icon and callIntent
 * show it when it has loaded. Those handlers use iad, which is first assigned in onResume.
 */
package black.remove.logo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import black.remove.logo.adapter.ListViewAdapter;
import black.remove.logo.model.AllListFile;
import black.remove.logo.util.FileUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class VideoList extends Activity {
	TextView textViewTitle;	
	Typeface typefaceTitle;
	ImageView imageViewBack;
	ListView listView;
	/**
	 * Static and shared across instances. ecursor holds the activity-managed cursor from
	 * managedQuery.
	 */
	public static ImageLoader imgLoader=null;
	public static Cursor ecursor = null;
    ListViewAdapter adapter;
    @Override
	protected void onPause() {
    	super.onPause();
	}
    
    private InterstitialAd iad;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if(iad.isLoaded()){
            iad.show();
		}			
	}
    
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_list);
		
		
		initImageLoader();
		typefaceTitle = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), FileUtils.appFontTitle);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setTypeface(typefaceTitle);

		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				if(iad.isLoaded()){
		              iad.show();
				}				
			}
		});
		
		
		
		// Used with "not like", this pattern excludes exactly the paths that MainActivity's "like"
		// query includes, so the two screens divide the videos between them.
		String[] WHERE_DATA = { "%"
				+ getResources().getString(R.string.folder_name) + "%" };

		String[] STAR = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED };
		ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				STAR, MediaStore.Video.Media.DATA + " not like ? ", WHERE_DATA,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");

		// moveToFirst returns false on an empty cursor, so the loop is skipped and the list stays
		// empty.
		if (ecursor.moveToFirst()) {
			do {
				Uri u = Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						getIdString(ecursor));
				int TITLE = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
				
				String data_title = ecursor.getString(TITLE);
				
				int DURATION = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

				long duration = ecursor.getLong(DURATION);
				
				int SIZE = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

				String size = ecursor.getString(SIZE);
				

				Log.e("", "==Data==" + data_title);
				Log.e("", "==Data==" + getRealPathFromURI(getApplicationContext(), u));

				// The arguments are title, URI text, resolved path, duration and size. The path
				// comes from a second query per row, separate from the logging query above.
				AllListFile file = new AllListFile(data_title, u.toString(),
				getRealPathFromURI(getApplicationContext(), u),
				 duration, size);

				 arraylist.add(file);

				} while (ecursor.moveToNext());
			}

			listView = (ListView) findViewById(R.id.listView);
			// The adapter gets the complete list once. Searching narrows it through filter, not
			// through a new query.
			adapter = new ListViewAdapter(this, arraylist);
			listView.setAdapter(adapter);
			((EditText) findViewById(R.id.editTextSearch)).addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each change passes the whole current text of the box, not just the edited
					// part.
					adapter.filter(s.toString());
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) {}
			});

		}


	ArrayList<AllListFile> arraylist = new ArrayList<AllListFile>();

	/**
	 * Of the three arguments, only original_path goes into the intent, under the key
	 * "videofilename".
	 */
	public void callIntent(String path, String original_path, String name)
	{
		Intent in_video = new Intent(VideoList.this,
				RemoveLogoActivity.class);
		Bundle b = new Bundle();
		b.putString("videofilename", original_path);
		in_video.putExtras(b);
		startActivity(in_video);
		if(iad.isLoaded()){
             iad.show();
		}
	}
	    
	    
	
	@Override
	protected void onResume() {
        // Each resume replaces iad with a new ad and request, and it also reloads the banner.
        iad = new InterstitialAd(this);		
        iad.setAdUnitId(getString(R.string.blackinterestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
	    
   	    AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        super.onResume();

	}

	/**
	 * Turns the row's _ID into decimal text so it can be appended to the content URI.
	 */
	private String getIdString(final Cursor cursor) {

		final int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		return "" + cursor.getLong(index);

	}
	
	/**
	 * Uses RGB_565, which needs 2 bytes per pixel instead of ARGB_8888's 4, a weak-reference
	 * memory cache and a 400 ms fade-in.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400))
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}
	
	/**
	 * Queries only the DATA column of the item's URI and returns it from the first row. The
	 * finally block closes the cursor even when reading throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
	    Cursor cursor = null;
	    try { 
	        String[] proj = { MediaStore.Video.Media.DATA };
	        cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	}
	



}
