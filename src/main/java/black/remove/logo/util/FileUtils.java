package black.remove.logo.util;

import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import black.remove.logo.model.VideoData;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    /**
     * This is one static list shared across the whole process, so every user sees the same
     * contents.
     */
    public static ArrayList<VideoData> videoList = new ArrayList<VideoData>();
    public static String appFontTitle = "AVENIRLTSTD-MEDIUM.OTF";
    public static int Title_index;
    public static int getScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;

    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;

    }

    /**
     * Returns the absolute path "base-N.ext" under the external-storage folder named folderName, using
     * the smallest free N from 0. For example, "clip.mp4" with clip-0.mp4 and clip-1.mp4 present
     * gives ".../clip-2.mp4". fileName needs a dot, and the folder must exist, because File.list
     * returns null otherwise.
     */
    public static String getTargetFileName(String fileName, String folderName) {

        File file;
        file = new File(fileName).getAbsoluteFile();
        final String fName = file.getName();
        file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + folderName).getAbsoluteFile();
        String result;
        String[] names;
        // Only names that share the base and the extension are kept, so the lookup below scans a
        // short list.
        names = file.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name != null) {
                    int len = fName.lastIndexOf(".");
                    String base = fName.substring(0, len);
                    String extension = fName.substring(len);
                    return name.startsWith(base) && name.endsWith(extension);
                } else
                    return false;
            }
        });
        List<String> namesList;
        boolean bOut = false;
        int index = 0;
        namesList = Arrays.asList(names);
        // find the first "name-N.ext" that is not yet taken in the folder
        do {
            if (namesList.contains(fName.substring(0, fName.lastIndexOf(".")) + "-" + String.format("%d", index) + fName.substring(fName.lastIndexOf(".")))) {
                index++;
            } else {
                bOut = true;
            }

        } while (!bOut);
        result = new File(Environment.getExternalStorageDirectory().getPath() + "/" + folderName, fName.substring(0, fName.lastIndexOf(".")) + "-" + String.format("%d", index) + fName.substring(fName.lastIndexOf("."))).getAbsolutePath();
        return result;
    }

}
