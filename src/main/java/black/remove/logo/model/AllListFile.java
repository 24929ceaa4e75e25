/*
 * Holds one video's display name, content and original path strings, duration in milliseconds and
 * size as a byte-count string, all set once in the constructor and read through getters;
 * ListViewAdapter parses the size and formats the duration for display.
 */
package black.remove.logo.model;

public class AllListFile
{
	private String File_name;
	private String File_content_path;
	private String File_Original_path;
	private String size;
	private long duration;
	public AllListFile( String file_name, String file_content_path,String file_Original_path,long duration,String size)
	{
		this.File_name = file_name;
		this.File_content_path = file_content_path;
		this.File_Original_path = file_Original_path;
		this.duration = duration;
		this.size = size;
	}

	public long getDuration(){
		return duration;
	}

	public String getSize(){
		return size;
	}
	public String getFile_name()
	{
		return File_name;
	}

	public String getFile_Content_path()
	{
		return File_content_path;
	}
	public String getFile_Original_path(){
		return File_Original_path;
	}

}
