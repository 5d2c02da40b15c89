/*
 * Reports whether a file with the given name exists in the app's internal files directory,
 * returning false whenever the check throws.
 */
package fenbevex.com.flame.util.file;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static boolean isFileExists(Context context,String fileName) {
        boolean isExists = false;
        try {
            File file = new File(context.getFilesDir(), fileName);
            if (file.exists()) {
                isExists = true;
            }
        }catch (Exception e){

        }
        return isExists;
    }
}
