/*
 * Manages the app's private files directory: a disk cache for online JSON keyed by URL, fixed
 * names for album and welcome data, copies of asset files, and text read and write helpers with
 * optional encryption. The static block resolves the root from UtilContext and creates the
 * "online" subfolder. The class must therefore not be loaded before UtilContext.onCreate has
 * stored the context, or the initializer fails. The read helpers return "" rather than null on
 * missing files or I/O errors, and the write helpers log errors instead of throwing them.
 */
package com.ixlenor.touzi.android.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本项目独立的文件处理工具类，和UtilDownload独立
 *
 */
public class UtilFile {
    /**
     * 在服务器到应用程序方向时的目录
     */
    private static final String FOLDER_ONLINE = "/online/";

    /**
     * 缺省的根目录
     */
    private static String DEFAULT_PATH_ROOT = null;

    /**
     * Absolute path of the online folder, always ending in "/" so that file names can be appended
     * directly.
     */
    private static String DEFAULT_PATH_ONLINE = null;


    private static final String SUFFIX_ONLINE_JSON = ".soj";

    /**
     * 分享的图片文件名称
     */
    private static final String SHARE_ASSERT_NAME = "share.png";

    /**
     * 分享的图片文件路径
     */
    private static final String SHARE_IMAGE_PATH = FOLDER_ONLINE + SHARE_ASSERT_NAME;

    static {
        // getAbsolutePath drops a trailing slash, which is why the slash is added back after
        // createOrGetFolder.
        File dir = UtilContext.getAppContext().getFilesDir();
        DEFAULT_PATH_ROOT = dir.getAbsolutePath();
        DEFAULT_PATH_ONLINE = createOrGetFolder(DEFAULT_PATH_ROOT + FOLDER_ONLINE);
        if (!DEFAULT_PATH_ONLINE.endsWith("/")) {
            DEFAULT_PATH_ONLINE = DEFAULT_PATH_ONLINE + "/";
        }
    }

    /**
     * 【在线获取的JSON数据使用】
     * <p>
     * 如果有未超时的缓存，直接取缓存数据，否则为空串。 由于本方法是操作本地磁盘数据，<b>请勿大量在UI线程使用</b>。
     */
    public static String getCachedDataByUrl(String url) {
        // Applies the freshness limit; a stale or missing cache entry gives "".
        return getCachedDataByUrl(url, true);
    }

    /**
     * 【在线获取的JSON数据使用】
     * <p>
     * 获取本地缓存的url相关联的数据。 由于本方法是操作本地磁盘数据，<b>请勿大量在UI线程使用</b>
     *
     * @param honorMaxInterval true, 先检查是否处于设定的时间内，再读取；否则直接读取。
     */
    public static String getCachedDataByUrl(String url, boolean honorMaxInterval) {
        // A null filename comes from an empty url and leaves the result as "".
        String filename = getFilePathByUrl(url);
        String result = ""; // null will lead to thread blocked.
        File file;
        if (filename != null) {
            if (!honorMaxInterval) {
                result = file2Str(filename);
            } else {
                file = new File(filename);
                if (file.exists()) {
                    // Age is measured from the file's last-modified time, so each rewrite by
                    // cacheDataByUrl restarts the period. An entry as old as
                    // UtilConfig.HALF_HOUR_INTERVAL or older is deleted, so later calls miss as
                    // well.
                    long timeFileMade = file.lastModified();
                    long now = System.currentTimeMillis();
                    long timeSpent = now - timeFileMade;
                    if (timeSpent < UtilConfig.HALF_HOUR_INTERVAL) {
                        // Only return when interval less than acceptable max
                        // interval.
                        result = file2Str(file);
                    } else {
                        // Remove this file.
                        file.delete();
                    }
                }
            }
        }
        // file2Str already returns "" on failure; this guard keeps the method's no-null rule in
        // place regardless.
        return result == null ? "" : result;
    }

    /**
     * 【在线获取的JSON数据使用】
     * <p>
     * 获取本地缓存的url相关联的数据如果有本地缓存就更新之
     * 由于本方法是操作本地磁盘数据，<b>请勿大量在UI线程使用</b>
     */
    public static void cacheDataByUrl(String url, String data) {
        // Null data leaves the cache untouched, "" deletes the entry, and any other value
        // overwrites the file.
        if (data != null) {
            String filename = getFilePathByUrl(url);
            if (filename != null) {
                if ("".equals(data)) {
                    // Now we are going to flush current disk cache file.
                    deleteFile(filename);
                } else {
                    str2File(data, filename);
                }
            }
        }
    }

    /**
     * 完整的应用程序信息文件名(soj方式)
     */
    public static String getAppInfoName() {
        return "ai" + SUFFIX_ONLINE_JSON;
    }

    /**
     * 获取专辑分部文件名
     *
     * @param albumCategoryId 专辑分类id
     * @param part            分部编号
     * @return 专辑分部文件名
     */
    public static String getAlbumOnlineName(int albumCategoryId, int part) {
        // For example, category 3 and part 2 give "at3_2.soj".
        return "at" + albumCategoryId + "_" + part + SUFFIX_ONLINE_JSON;
    }

    /**
     * 获取专辑分部文件的完整路径
     *
     * @param albumCategoryId 专辑分类id
     * @param part            分部编号
     * @return 专辑分部文件完整路径
     */
    public static String getAlbumOnlinePath(int albumCategoryId, int part) {
        return DEFAULT_PATH_ONLINE + getAlbumOnlineName(albumCategoryId, part);
    }

    /**
     * 欢迎图片文件位置
     *
     * @return 欢迎图片文件完整路径及文件名
     */
    public static String getWelcomeImageOnlinePath() {
        return DEFAULT_PATH_ONLINE + "wi.soj";
    }

    /**
     * @return 代表分享文件的路径
     */
    public static String getShareImagePath() {
        // On first use, the share image is copied from assets into the online folder. Null is
        // returned only when that copy fails.
        String path = getExistingFilePath(SHARE_IMAGE_PATH);
        if (path == null) {
            path = getDefaultFilePath(SHARE_IMAGE_PATH);
            if (!copyAssetFile(SHARE_ASSERT_NAME, path)) {
                path = null;
            }
        }
        return path;
    }

    private static String getFileNameByUrl(String url) {
        StringBuffer result = new StringBuffer();
        int length = url.length();
        char temp;
        for (int i = 0; i < length; i++) {
            temp = url.charAt(i);
            if (temp == ':' || temp == '/' || temp == '?' || temp == '=' || temp == '.' || temp == ';' || temp == '&') {
                result.append('_');
            } else {
                result.append(temp);
            }
        }

        return result.toString();
    }

    /**
     * Null for a null or empty url; the cache methods check for this before touching the disk.
     */
    public static String getFilePathByUrl(String url) {
        String path = null;
        if (UtilCompare.isNotEmpty(url)) {
            path = DEFAULT_PATH_ONLINE + getFileNameByUrl(url);
        }
        return path;
    }

    /**
     * The result of mkdirs is not checked, so the returned path may name a folder that could not
     * be created.
     */
    private static String createOrGetFolder(String path) {
        File folder = new File(path);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Returns true only when the whole asset was copied and both streams closed. On an IOException
     * both streams are closed, the error is logged and false is returned.
     */
    public static boolean copyAssetFile(String assetName, String destinationFile) {
        boolean result = false;
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = UtilContext.getAppContext().getAssets().open(assetName);
            myOutput = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[UtilConfig.STREAM_BUFFER];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            result = true;
        } catch (IOException e) {
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e1) {
                    UtilException.handleException(e1);
                }
            }
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException e1) {
                    UtilException.handleException(e1);
                }
            }
            UtilException.handleException(e);
        }
        return result;
    }

    /**
     * 如果某个文件没有使用特定的加密算法对象，这个方法等同于 file2Str ,如果文件对象是经过了加密的，通过该方 法还原成JSON字符串
     *
     * @param filename
     * @return
     */
    public static String file2DecryptJsonStr(String filename) {
        // Plain JSON starts with "[" or "{", so only content starting with another character goes
        // through UtilJavaCrypt.decrypt; "" is returned as is.
        String result = file2Str(filename);

        if (UtilCompare.isNotEmpty(result)) {
            char firstChar = result.charAt(0);
            if (firstChar != '[' && firstChar != '{') {
                // 不是Array或者map的JSON字串，就需要使用解密手段
                result = UtilJavaCrypt.decrypt(result);
            }
        }
        return result;
    }

    /**
     * 将非空字符串加密后保存到文件，空串原样保存
     *
     * @param jsonStr
     * @param filename
     */
    public static void str2EncryptFile(String jsonStr, String filename) {
        // Pairs with file2DecryptJsonStr, which returns content starting with "[" or "{" unchanged
        // and decrypts the rest.
        String str2Save = jsonStr;
        if (UtilCompare.isNotEmpty(str2Save)) {
            str2Save = UtilJavaCrypt.encrypt(jsonStr);
        }
        str2File(str2Save, filename);
    }

    public static String file2Str(String filename) {
        File file = new File(filename);
        return file2Str(file);
    }

    /**
     * 文件内容转字符串
     *
     * @param file
     * @return
     */
    public static String file2Str(File file) {
        // Returns "" for a null or missing file and on any IOException, so callers only need an
        // emptiness check.
        StringBuilder result = new StringBuilder();
        BufferedInputStream bis = null;
        try {
            if (file != null && file.exists()) {
                bis = new BufferedInputStream(new FileInputStream(file));
                // Sizes the buffer to the file length and falls back to UtilConfig.STREAM_BUFFER
                // for an empty file. The bytes are decoded with the platform default charset.
                int fileLen = (int) file.length();
                if (fileLen <= 0) {
                    fileLen = UtilConfig.STREAM_BUFFER;
                }
                ByteArrayOutputStream outstream = new ByteArrayOutputStream(fileLen);
                byte[] buffer = new byte[UtilConfig.STREAM_BUFFER];
                int length;
                while ((length = bis.read(buffer)) > 0) {
                    outstream.write(buffer, 0, length);
                }
                outstream.close();
                result.append(outstream.toString());
            } else {
                // We should return empty string instead of null, as now
                // developer just use
                // a line of code to get json string. For example:
                // * String xxxInfo = UtilFile.file2Str("/a/b/c.soj");
                // * Now comes the complex procedure.
                // * if (UtilString.isNotEmpty(xxxInfo) {
                // * ... parse string ...
                // *}
                return "";
            }
        } catch (IOException ex) {
            UtilException.handleException(ex);
            // Ibid return empty string instead of null.
            return "";
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {
                    // Do nothing
                }
            }
        }
        return result.toString();
    }

    /**
     * 读取assets中的文件内容, 出错时返回空串
     *
     * @param assetName
     * @return
     */
    public static String assetFile2Str(String assetName) {
        // Same read loop as file2Str, but the source is an asset opened through the application
        // context.
        StringBuilder result = new StringBuilder();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(UtilContext.getAppContext().getAssets().open(assetName));
            ByteArrayOutputStream outstream = new ByteArrayOutputStream(UtilConfig.STREAM_BUFFER);
            byte[] buffer = new byte[UtilConfig.STREAM_BUFFER];
            int length;
            while ((length = bis.read(buffer)) > 0) {
                outstream.write(buffer, 0, length);
            }
            outstream.close();
            result.append(outstream.toString());
        } catch (IOException e) {
            UtilException.handleException(e);
            // Ibid return empty string instead of null.
            return "";
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {
                    // Do nothing
                }
            }
        }
        return result.toString();
    }

    /**
     * 字符串写入文件
     *
     * @param str
     * @param filename
     */
    public static void str2File(String str, String filename) {
        // FileWriter truncates an existing file, so the whole content is replaced; errors are
        // logged, not thrown.
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(new File(filename)));
            bw.write(str);
            bw.flush();
        } catch (IOException e) {
            UtilException.handleException(e);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception closeException) {
                    UtilException.handleException(closeException);
                }
            }
        }
    }

    /*
     * 若relativeFilePath文件存在则返回其绝对路径，若不存在，则返回null
     */
    private static String getExistingFilePath(String filePath) {
        // filePath is relative to the files root and must begin with "/", as SHARE_IMAGE_PATH
        // does.
        String absPath = getDefaultFilePath(filePath);
        if (!isFileExist(absPath)) {
            absPath = null;
        }
        return absPath;
    }

    private static String getDefaultFilePath(String filePath) {
        return DEFAULT_PATH_ROOT + filePath;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean isFileExist(String filePath) {
        // Only null is rejected here; an empty path gives a File that does not exist, so the
        // result is still false.
        boolean result = false;
        if (filePath != null) {
            File file = new File(filePath);
            result = file.exists();
        }
        return result;
    }

    /**
     * False when the path is null, the file is missing or the delete fails.
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * Returns 0 for an empty path or a missing file; the long length is cast to int.
     */
    public static int getFileLength(String filePath) {
        int result = 0;
        if (UtilCompare.isNotEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                result = (int) file.length();
            }
        }
        return result;
    }
}
