/*
 * Plain mutable record of a video's name, paths, duration, size, id, URI and bitmap.
 */
package black.remove.logo.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoData
{
	public String videoName;
	public String videoPath;
	public long duration;
	public String size;
	public long videoId;
	public Uri videouri;
	public Bitmap bmp;
	public String thvideoPath;
}
