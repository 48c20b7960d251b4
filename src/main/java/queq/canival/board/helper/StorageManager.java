package queq.canival.board.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The board's media folders under QQEvent on external storage.
 */
public class StorageManager {

    private static final String ROOT = "QQEvent";
    private Context context;

    public StorageManager(Context context) {
        this.context = context;
    }

    public String getPathAds(String sub) {
        return new File(Environment.getExternalStorageDirectory(), ROOT).getAbsolutePath() + sub;
    }

    /**
     * The names of the files in path, sorted; null when the folder cannot be listed.
     */
    public ArrayList<String> getAdsFileName(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        Collections.sort(names);
        return names;
    }
}
