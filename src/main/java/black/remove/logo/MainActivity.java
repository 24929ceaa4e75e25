/*
 * Lists the videos whose MediaStore path contains the configured folder name, highest ID first,
 * and offers share, edit and delete on each through a popup menu. onCreate creates that folder
 * under external storage if it is absent and asks the media scanner to index each file directly
 * inside it. It then runs loadCursordata, which fills the shared FileUtils.videoList off the UI
 * thread behind a non-cancelable progress dialog and, when rows were found, attaches a
 * VideoGridAdapter to the list. openpopMenu stores the chosen path and position before showing the
 * popup, whose listener hands them to static VideoGridAdapter methods. The add icon opens
 * VideoList.
 */
package black.remove.logo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import black.remove.logo.adapter.VideoGridAdapter;
import black.remove.logo.model.VideoData;
import black.remove.logo.popmenu.ActionItem;
import black.remove.logo.popmenu.QuickAction;
import black.remove.logo.util.FileUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MainActivity extends Activity {
	ImageView iv_add;	
	ListView lvMyVideo;
	/** The ids of the popup's ActionItems, which its listener receives as actionId. */
	private static final int Share = 1;
	private static final int Edit = 2;
	private static final int Delete = 3;
	String videopath;
	int videoposition;
	QuickAction quickAction;
	/**
	 * Static, so these are shared by every instance. The adapter is replaced each time a load
	 * finds videos, and imgLoader is set by initImageLoader.
	 */
	public static VideoGridAdapter videoListAdapter;
	public static ImageLoader imgLoader=null;
	String foldername="";
	private File f;
	loadCursordata loader;
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	      	        
	    // ****** Google AdMob Ads Declared Here ********
	        AdView adView = (AdView) this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);	 
	    // ****************** Google AdMob Ads Ends Here ******************
	        
	        initImageLoader();
	        
	    	foldername=getResources().getString(R.string.folder_name);
    	  
    	  // listf rebuilds this same path, so both depend on foldername having been read first.
    	  f = new File(Environment.getExternalStorageDirectory()+"/"+foldername);
			 
			if(!f.exists())
				f.mkdirs();
	                
	        // Must follow the assignment of foldername, since listf builds its directory from it.
	        listf();
	       
	        iv_add=(ImageView)findViewById(R.id.iv_add);
	        lvMyVideo=(ListView)findViewById(R.id.lvMyVideo);
	        
	        // Kept in a field so that onDestroy can cancel it and dismiss its dialog.
	        loader=new loadCursordata();
	        loader.execute();
	        
			ActionItem shareItem = new ActionItem(Share, "Share",getResources().getDrawable(R.drawable.share_icon));
			ActionItem editItem = new ActionItem(Edit, "Edit", getResources().getDrawable(R.drawable.edit_icon));
			ActionItem deleteItem = new ActionItem(Delete, "Delete", getResources().getDrawable(R.drawable.delete_icon));	

			
			quickAction = new QuickAction(this,
					LinearLayout.VERTICAL);
			quickAction.addActionItem(shareItem);
			quickAction.addActionItem(editItem);
			quickAction.addActionItem(deleteItem);
			
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos,
						int actionId) {
					// The ids match those given to the three ActionItems. videopath and
					// videoposition are the values stored by the latest openpopMenu call.
					if (actionId == Edit) {
						VideoGridAdapter.editintent(videopath, videoposition);
					} 
					else if (actionId == Delete) {
						VideoGridAdapter.DeleteIntent(videopath, videoposition);
					}
					else if (actionId == Share) {
						VideoGridAdapter.ShareIntent(videopath, videoposition);
					}
					
				}
			});
			
			iv_add.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	Intent intent=new Intent(getApplicationContext(),VideoList.class);
	            	startActivity(intent);
	            }
	        });
				
	   }
	
	  // A list still loading when the screen goes is dropped with its dialog.
	  @Override
	  protected void onDestroy() {
		  // cancel(false) does not interrupt getVideoList, but it keeps onPostExecute from
		  // running, so the dialog has to be dismissed here instead. pd is already set because
		  // onPreExecute runs inside execute().
		  loader.cancel(false);
		  loader.pd.dismiss();
		  super.onDestroy();
	  }
		
	  public void callVideo(int position){
	    Intent intent=new Intent(this,VideoViewActivity.class);

		// position indexes FileUtils.videoList, which holds the rows in the query's descending-ID
		// order.
		intent.putExtra("videourl",FileUtils.videoList.get(position).videoPath);
		intent.putExtra("position",position);
		intent.putExtra("isfrommain",false);
		startActivity(intent);
	    }
	  
	    
	    class  loadCursordata extends AsyncTask<Void,Void,Boolean>{
 		   Cursor ecursor=null;
 		   ProgressDialog pd=null;
 		   
 		   @Override
 		   protected void onPreExecute() {
 			     pd=new ProgressDialog(MainActivity.this);
 			     pd.setMessage("Please Wait...");
 			     pd.setCancelable(false);
 			     pd.show();
 		   }
 		   @Override
 		   protected Boolean doInBackground(Void... arg0) {
 			   // Runs on a worker thread. It returns false when no video path matches.
 			   return getVideoList();
 		   }
 		   @Override
 		   protected void onPostExecute(Boolean result) {
 		   	   // On false the list gets no adapter and stays empty.
 		   	   if (result) {
 		   		videoListAdapter=new VideoGridAdapter(MainActivity.this,imgLoader);
				lvMyVideo.setAdapter(videoListAdapter);
					}
 		   	   pd.dismiss();
 		   }
 		}
	    
	   
	    private boolean getVideoList(){
			   // Emptied first because the list is static, so a repeated load replaces the entries
			   // instead of appending duplicates.
			   if(FileUtils.videoList.size()>0)
				FileUtils.videoList.clear();
			   
			   String[] proj = {MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID,
					            MediaStore.Video.Media.DURATION,MediaStore.Video.Media.SIZE,
					            MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATA};
			   
			   // The "%name%" pattern matches the folder name anywhere in the path. For example,
			   // with a folder name of "Out", both "/sdcard/Out/a.mp4" and "/sdcard/MyOut2/b.mp4"
			   // match.
			   Cursor ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,MediaStore.Video.Media.DATA+" like ? ", new String[]{"%"+foldername+"%"},  MediaStore.Video.Media._ID+" DESC");
			   
			   int cnt=ecursor.getCount();
			  
			   if(cnt>0){
		       ecursor.moveToFirst();
			   // Steps through exactly getCount rows with moveToNext, so the list keeps the
			   // cursor's order.
			   for (int i = 0; i < cnt; i++) {
		    	   
		    	VideoData vdata=new VideoData();
				long id = ecursor.getLong(ecursor.getColumnIndex(MediaStore.Video.Media._ID));
				  vdata.videoId=id;
				  int titleindex = ecursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
				  vdata.videoName=ecursor.getString(titleindex);
				  int columnIndex = ecursor.getColumnIndex(MediaStore.Video.Media.DATA);
				  vdata.videoPath=ecursor.getString(columnIndex);
				  // thvideoPath receives the same DATA value as videoPath.
				  vdata.thvideoPath=ecursor.getString(ecursor.getColumnIndex(MediaStore.Video.Media.DATA));
				  int durationindex = ecursor.getColumnIndex(MediaStore.Video.Media.DURATION);
				  vdata.duration=ecursor.getLong(durationindex);
				  int sizeIndex = ecursor.getColumnIndex(MediaStore.Video.Media.SIZE);
				  vdata.size=ecursor.getString(sizeIndex);
				 				 
				  FileUtils.videoList.add(vdata);
				ecursor.moveToNext();
			   }
		       // Reached only when at least one row matched.
		       return true;
			   }
			   return false;
		   }
		
	    /**
	     * The path and position are saved before show, so the listener acts on this row. Any
	     * exception from show is caught, and the popup then simply does not appear.
	     */
	    public void openpopMenu(View v,String videopath,int position) {
        	   try {
        	    this.videopath=videopath;
        	    videoposition=position;
   				quickAction.show(v); 
   			}catch (Exception e) {}
		}
	   
	   public boolean listf()
	   {
		    // Only direct children are scanned; files inside subfolders are skipped. The method
		    // returns true in every case.
		    File directory = new File(Environment.getExternalStorageDirectory()+"/"+foldername);
			// get all the files from a directory
			File[] fList = directory.listFiles();
			// null when the folder is missing or unreadable
			if (fList == null)
				return true;
			for (File file : fList){
				if(!file.isDirectory()){
					// The type is looked up from the text after the last dot, e.g. "/x/clip.mp4" gives
					// "video/mp4". An unknown one gives null, and the scanner then goes by the name.
					MediaScannerConnection.scanFile(this, new String[] {file.getAbsolutePath()},
                	new String[] {MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")+1))}, null);			           
			    } 
			}
			return true;
	   } 
	   
		 /**
		  * Sets up the shared ImageLoader singleton with memory and disc caching, and each view is
		  * cleared before its image loads.
		  */
		 private void initImageLoader() {
				    imgLoader = ImageLoader.getInstance();
					DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisc(true).resetViewBeforeLoading(true)
							.build();
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
							.defaultDisplayImageOptions(displayOptions)
							.build();
					imgLoader.init(config);
	   	 
	   }
}
