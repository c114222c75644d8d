/*
 * Picks and creates the app's storage folders and offers small helpers for reading, writing,
 * copying and deleting files. initSdcardPath chooses a writable root once and stores it in the
 * static path fields. The dictionary, theme, wallpaper and sticker-cache getters build subfolders
 * from those fields, so initSdcardPath must run before them. Sticker download and store paths
 * instead go through getCacheDir and getFileDir, which prefer the first external app directory and
 * fall back to internal storage. Most I/O errors are caught and printed rather than passed to
 * callers.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bralerix.plugin.kika.download.utils.Logger;
import com.bralerix.plugin.managers.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class FileUtils {

    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    /**
     * Root for the cache-style folders; null until initSdcardPath sets it, and the null check
     * there means only the first successful call picks the root.
     */
    public static String SDCARDPath = null;

    /**
     * Parent of SDCARDPath when the external storage root is used; otherwise the same as
     * SDCARDPath or the literal "/sdcard".
     */
    public static String SDCARDPathNoPackageName = null;

    /**
     * Root for the dictLocal and dictServer folders; it differs from SDCARDPath only in the
     * internal-storage fallback.
     */
    private static String DictionaryPath = null;

    private static final String sObjectsDir = "saved_objects";

    /**
     * Returns false for every state except exactly MEDIA_MOUNTED, so a read-only mount counts as
     * not mounted.
     */
    public static boolean isSDCardMounted() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Tries four candidate roots in order: external storage root plus package name, each
     * app-specific external files dir, the internal files dir, and finally the hard-coded /sdcard
     * path. The first one that passes trywriteFolder wins and the method returns at once.
     */
    public static void initSdcardPath(Context context) {
        if (SDCARDPath == null) {
            if (isSDCardMounted()) {
                String filepath;
                filepath = Environment.getExternalStorageDirectory().toString() + System.getProperty("file.separator")
                        + context.getPackageName();
                if (trywriteFolder(filepath)) {
                    SDCARDPath = filepath;
                    SDCARDPathNoPackageName = Environment.getExternalStorageDirectory().toString();
                    DictionaryPath = filepath;
                    return;
                }
            }

            // Fall back to the app-specific external files directories
            File[] folderlist = ContextCompat.getExternalFilesDirs(context, null);
            String path;
            if (folderlist != null && folderlist.length > 0) {
                // getExternalFilesDirs can return null entries for volumes that are not available,
                // so those are skipped; the first writable entry becomes all three roots.
                for (int i = 0; i < folderlist.length; i++) {
                    if (folderlist[i] != null) {
                        path = folderlist[i].getAbsolutePath();
                        if (trywriteFolder(path)) {
                            SDCARDPath = path;
                            SDCARDPathNoPackageName = path;
                            DictionaryPath = path;
                            return;
                        }
                    }
                }
            }

            // Here dictionaries go to internal storage, while SDCARDPath still names the /sdcard
            // location without probing it.
            if (context.getFilesDir() != null) {
                path = context.getFilesDir().getAbsolutePath();
                if (trywriteFolder(path)) {
                    DictionaryPath = path;
                    SDCARDPath = "/sdcard/" + context.getPackageName();
                    SDCARDPathNoPackageName = "/sdcard";
                    return;
                }
            }

            // Last resort after every probe failed: all roots are set to /sdcard paths without any
            // write test.
            DictionaryPath = "/sdcard/" + context.getPackageName();
            SDCARDPath = "/sdcard/" + context.getPackageName();
            SDCARDPathNoPackageName = "/sdcard";
        }
    }

    /**
     * Probes writability by toggling a marker directory: if it exists it is deleted, else mkdirs
     * creates it, and that result is returned. On a writable folder the first call creates the
     * marker (true) and the next deletes it (true). mkdirs also creates the candidate folder
     * itself. An empty path or any exception gives false.
     */
    private static boolean trywriteFolder(String path) {
        boolean value = false;
        if (!TextUtils.isEmpty(path)) {
            File filepath;
            try {
                filepath = new File(path + "/.xinmeitestwrite");
                value = filepath.exists() ? filepath.delete() : filepath.mkdirs();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        return value;
    }

    // return <dictionary path>/dictLocal/
    public static final String getDictCacheFileFromLocal(Context context) {
        return getDictFile(context, "dictLocal");
    }

    // return <dictionary path>/dictServer/
    public static final String getDictCacheFileFromServer(Context context) {
        return getDictFile(context, "dictServer");
    }

    // return sdcard/packname/dictCacheLocal/
    public static final String getOldDictCacheFileFromLocal(Context context) {
        // Only the package root is created here; the dictCacheLocal subfolder itself is not
        // created.
        return getDictCacheFolder(context) + "dictCacheLocal/";
    }

    // return sdcard/packname/dictCacheServer/
    public static final String getOldDictCacheFileFromServer(Context context) {
        return getDictCacheFolder(context) + "dictCacheServer/";
    }

    // return sdcard/packname/sticker/
    public static final String getDictCacheFileFromSticker() {
        // Built from SDCARDPath, so it needs initSdcardPath first; the returned path ends with a
        // slash so a file name can be appended directly.
        File fp = new File(SDCARDPath + "/sticker");
        if (!fp.exists()) {
            fp.mkdirs();
        }
        return fp.getAbsolutePath() + "/";
    }

    public static File getStickerCacheDir(@NonNull Context context) {
        return getCacheDir(context, "stickers");
    }

    public static File getStickerFileDir(@NonNull Context context) {
        return getFileDir(context, "stickers");
    }

    public static String getStickerDownloadCacheFilePath(@NonNull Context context, @NonNull String category) {
        File dir = getStickerCacheDir(context);
        // Builds the archive path from MD5.getMD5(category) plus ".zip" inside the stickers cache
        // folder; no file is created.
        return new File(dir, MD5.getMD5(category) + ".zip").getAbsolutePath();
    }

    public static String getStickerDownloadCacheDirPath(@NonNull Context context, @NonNull String category) {
        File dir = getStickerCacheDir(context);
        // Uses the same MD5.getMD5 name as the archive path above but as a folder, created if
        // absent.
        dir = new File(dir, MD5.getMD5(category));
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getStickerStoreDirPath(@NonNull Context context, @NonNull String category) {
        File dir = getStickerFileDir(context);
        // Same naming as the download folder, but under the persistent files area rather than the
        // cache.
        dir = new File(dir, MD5.getMD5(category));
        if (!dir.isDirectory() || !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    // return sdcard/packname/themeInstalled/
    public static final String getThemeInstalledFile(Context context) {
        return getDictCacheFile(context, "themeInstalled");
    }

    // return sdcard/packname/_wallpapers_/
    public static final String getWallpaperDir() {
        // Takes its context from App.getContext(); getDictCacheFile ignores the context anyway.
        return getDictCacheFile(App.getContext(), "_wallpapers_");
    }

    /**
     * Depends on initSdcardPath having run; before that DictionaryPath is null and the folder
     * becomes "null/<filename>" relative to the working directory. The context argument is unused.
     */
    public static final String getDictFile(Context context, String filename) {
        // The folder is requested with mkdirs but the result is not checked, so the returned path
        // may not exist.
        File fp = new File(DictionaryPath + "/" + filename);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        return fp.getAbsolutePath() + "/";
    }

    public static final String getDictCacheFile(Context context, String filename) {
        // Same as getDictFile but rooted at SDCARDPath; the trailing slash lets callers append
        // names directly.
        File fp = new File(SDCARDPath + "/" + filename);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        return fp.getAbsolutePath() + "/";
    }

    // return sdcard/packname/
    public static final String getDictCacheFolder(Context context) {
        File fp = new File(SDCARDPath);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        return fp.getAbsolutePath() + "/";
    }

    public static final String getImageCacheFile(Context context) {
        // The cacheImage subfolder is not created here; only the package root is.
        return getDictCacheFolder(context) + "cacheImage/";
    }

    @Nullable
    public static String getShareFileDir(@NonNull Context context) {
        // Uses the first external cache dir plus "share_files"; the folder is not created, and
        // null is returned when no cache dirs exist.
        File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
        if (cacheDirs != null && cacheDirs.length > 0) {
            File shareDir = new File(cacheDirs[0], "share_files");
            return shareDir.getAbsolutePath();
        }

        return null;
    }

    public static void writeStringToFileCache(Context context, String fileName, String data) {
        // Null or empty data is never written, so an empty string cannot be stored this way.
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(data)) return;

        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE writes into the app's internal files dir and replaces any earlier
            // content; bytes use the platform default charset.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void removeFileCache(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                // Uses App.getContext(), so the file is looked up in the same internal files dir
                // writeStringToFileCache writes to.
                Context context = App.getContext();
                File savefile = context.getFileStreamPath(fileName);

                if (savefile != null && savefile.exists()) {
                    savefile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readStringFromFileCache(Context context, String fileName) {
        String result = null;

        if (context == null || fileName == null)
            return result;

        FileInputStream fis = null;

        try {
            // A missing file throws FileNotFoundException, which is caught, so the method returns
            // null; an existing empty file returns an empty string.
            fis = context.openFileInput(fileName);
            byte[] buff = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int hasRead = 0;
            // The bytes are decoded once at the end, so a multibyte character split across two
            // 1024-byte chunks stays whole.
            while ((hasRead = fis.read(buff)) > 0) {
                bos.write(buff, 0, hasRead);
            }

            // Decodes with the platform default charset, matching how writeStringToFileCache
            // encodes.
            result = bos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static void appendMethodA(String path, String content) {
        RandomAccessFile raf = null;
        try {
            // Mode "rw" creates the file if it is absent; seeking to the current length makes the
            // write an append.
            raf = new RandomAccessFile(path, "rw");
            long len = raf.length();
            raf.seek(len);
            // Encodes with the platform default charset, like writeStringToFileCache.
            raf.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeMethodB(String path, String content) {
        FileWriter fw = null;
        try {
            // The false flag truncates any existing file; empty content leaves an empty file,
            // which hideWallpaperPic relies on.
            fw = new FileWriter(path, false);
            fw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves dictionaries from the old cache folders under SDCARDPath into the newer folders under
     * DictionaryPath; the getters create the destination folders first.
     */
    private static void backupOldFiles(Context context) {
        if (context != null) {
            String olddictlocal = getOldDictCacheFileFromLocal(context);
            String olddictlocalServer = getOldDictCacheFileFromServer(context);
            String dictlocal = getDictCacheFileFromLocal(context);
            String dictServer = getDictCacheFileFromServer(context);
            // Plain string joining of folder and file names works because every getter here
            // returns a path ending in a slash.
            moveFolderNr(olddictlocal, dictlocal);
            moveFolderNr(olddictlocalServer, dictServer);
        }
    }

    /**
     * Moves only regular files at the top level of the source folder; subfolders stay behind. Each
     * file is copied, then deleted, and an exception on one file is ignored so the loop carries
     * on. Both paths must end with a separator.
     */
    private static void moveFolderNr(String sourcefolderpath, String destfolderpath) {
        if (TextUtils.isEmpty(sourcefolderpath) || TextUtils.isEmpty(destfolderpath)) {
            return;
        }

        File filepath = new File(sourcefolderpath);
        File file;
        if (filepath != null && filepath.exists() && filepath.isDirectory()) {
            String[] filelist = filepath.list();
            if (filelist != null) {
                for (int i = 0; i < filelist.length; i++) {
                    file = new File(sourcefolderpath + filelist[i]);
                    if (file != null) {
                        try {
                            if (file.exists() && !file.isDirectory()) {
                                Copy(file, destfolderpath + filelist[i]);
                                file.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public static void hideWallpaperPic(Context context) {
        File file;
        try {
            String hidefile = ".nomedia";
            // An empty .nomedia file tells Android media scanners to skip this folder; the doubled
            // slash is harmless because File normalizes it.
            String path = FileUtils.getWallpaperDir() + "/" + hidefile;
            file = new File(path);
            if (!file.exists()) {
                writeMethodB(path, "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the stream as UTF-8 lines and joins them with no separator, so "a\nb" becomes "ab".
     * The input stream is closed when done.
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(isr);
        String line = "";
        StringBuffer stringBuffer = new StringBuffer("");

        try {
            while ((line = bufReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Overwrites newPath, does nothing if the source is missing, and prints the running byte total
     * per chunk. For a 3000-byte file the chunks are 1444, 1444 and 112, printing 1444, 2888,
     * 3000.
     */
    public static void Copy(File oldfile, String newPath) {

        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteSum = 0;
            int byteRead = 0;
            if (oldfile.exists()) {
                inStream = new FileInputStream(oldfile);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead;
                    System.out.println(byteSum);
                    fs.write(buffer, 0, byteRead);
                }
            }
        } catch (Exception e) {
            System.out.println("error  ");
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean fileIsExists(String strFile) {
        try {
            // A null path makes the File constructor throw, which the catch turns into false.
            File f = new File(strFile);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false when the asset cannot be opened or any write fails, true otherwise; the
     * destination is overwritten and both streams are closed in finally.
     */
    public static boolean copyFileFromAssetsFile(Context context, String assetsfile, String sdcardpath) {
        AssetManager am = context.getResources().getAssets();
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteSum = 0;
            int byteRead = 0;
            inStream = am.open(assetsfile);
            fs = new FileOutputStream(sdcardpath);
            byte[] buffer = new byte[1444];
            while ((byteRead = inStream.read(buffer)) != -1) {
                byteSum += byteRead;
                System.out.println(byteSum);
                fs.write(buffer, 0, byteRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Deletes depth-first, children before the folder; the first failure returns false and leaves
     * the remaining entries in place. A plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        return dir.delete();
    }

    /**
     * Prefers the first external cache dir, creating it if needed; when the list is empty or its
     * first entry is null, internal cache storage is returned.
     */
    public static File getCacheDir(@NonNull Context context) {
        File targetDir = null;
        File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
        if (cacheDirs != null && cacheDirs.length > 0) {
            targetDir = cacheDirs[0];
            if (targetDir != null) {
                if (!targetDir.exists() || !targetDir.isDirectory()) {
                    targetDir.mkdirs();
                }
                return targetDir;
            }
        }

        targetDir = context.getCacheDir();
        return targetDir;
    }

    /**
     * Same selection as getCacheDir, but for the external files dir with internal files storage as
     * fallback.
     */
    public static File getFileDir(@NonNull Context context) {
        File targetDir = null;
        File[] fileDirs = ContextCompat.getExternalFilesDirs(context, null);
        if (fileDirs != null && fileDirs.length > 0) {
            targetDir = fileDirs[0];
            if (targetDir != null) {
                if (!targetDir.exists() || !targetDir.isDirectory()) {
                    targetDir.mkdirs();
                }
                return targetDir;
            }
        }

        targetDir = context.getFilesDir();
        return targetDir;
    }

    public static File getCacheDir(@NonNull Context context, @NonNull String dirName) {
        // Appends dirName to whichever base getCacheDir chose and creates it if it is missing or
        // not a directory.
        File targetDir = getCacheDir(context);
        targetDir = new File(targetDir, dirName);
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    public static File getFileDir(@NonNull Context context, @NonNull String dirName) {
        // Appends dirName to whichever base getFileDir chose and creates it if it is missing or
        // not a directory.
        File targetDir = getFileDir(context);
        targetDir = new File(targetDir, dirName);
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir.mkdirs();
        }
        return targetDir;
    }
}
