package com.sysalio.mobile.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.sysalio.mobile.common.activity.SysalioApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files (downloads, home-screen voices, camera pictures), and saving a
 * stream to a file.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's own files folder (external when there is one), with the given sub-folder.
     */
    private static File getAppDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * "http://h/a/b.apk?x=1" gives "b.apk".
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * @return the path a downloaded file of this name is saved to, or "" without a name
     */
    public static String getDownloadFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return new File(getAppDir(SysalioApplication.getAppContext(), "download"), fileName).getAbsolutePath();
    }

    public static String getNineVoiceFilePathByUrl(String url) {
        return new File(getAppDir(SysalioApplication.getAppContext(), "nineVoice"),
                getFileNameFromUrl(url)).getAbsolutePath();
    }

    public static File getOcrPictureSavaFile(Context context) {
        return new File(getAppDir(context, "picture"), "ocr_picture.jpg");
    }

    public static File getImageSaveFile(Context context) {
        return new File(getAppDir(context, "picture"), "image_picture.jpg");
    }

    public static File getCropedPictureSaveFile(Context context) {
        return new File(getAppDir(context, "picture"), "croped_picture.jpg");
    }

    /**
     * Tells the media scanner about the file, so it shows in the album.
     */
    public static void updateAlbum(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Writes the whole stream to the file (its folder is made) and closes the stream.
     *
     * @return true when all was written
     */
    public static boolean saveInputSteamToFile(InputStream in, String filePath) {
        OutputStream out = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "saveInputSteamToFile:" + e.getMessage());
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
