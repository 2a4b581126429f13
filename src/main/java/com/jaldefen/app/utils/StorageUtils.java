/*
 * Builds fixed file paths under the external storage root, creates directories on demand only
 * while storage is mounted, deletes the formats subtree, and packs a list of files into a new zip
 * archive. The paths are static strings computed once when the class loads, so a path built before
 * storage became available is not recomputed.
 */
package com.jaldefen.app.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * sd卡文件存储管理
 */
public class StorageUtils {

    /**
     * These fields are public and not final, so any code can reassign them; each path is fixed at
     * class load from the storage root.
     */
    public static String formatsDirPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/formats/";
    public static String appDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia";
    public static String fileObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/file.obj";
    public static String USER_INFO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/userinfo.obj";

    // 首页相关

    public static String playObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/play.obj";
    public static String bannerObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/banner.obj";
    public static String homeListObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/homelist.obj";

    // 福利中心
    public static String welfareExchangeListObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/welfareexchangelist.obj";
    public static String welfareMoneyObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/welfaremoney.obj";

    // 活动专区
    public static String activityListObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/activitylist.obj";

    // 返利专区
    public static String rebateDefaultListObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/rebatedefaultlist.obj";
    public static String rebateMessageDataObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/rebatemessagedata.obj";

    // 浏览记录
    public static String goodsHistoryListObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/goodshistorylist.obj";

    public static File getAppDir() {
        File storageDir = new File(appDirPath);
        // Directories are created only when the state is MEDIA_MOUNTED, and the mkdirs result is
        // ignored, so the returned File may not exist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir.mkdirs();
        }
        return storageDir;
    }
    public static File getSubDir(String path) {
        // The argument is appended with no separator; formatsDirPath already ends in "/", so "abc"
        // yields ".../formats/abc".
        File storageDir = new File(formatsDirPath+path);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir.mkdirs();
        }
        return storageDir;
    }


    public static void clearAppDir() {
       // Only the formats subtree is removed; other files directly under the app directory stay.
       File appDir = new File(formatsDirPath);
        if (appDir != null && appDir.exists() && appDir.isDirectory()){
            deleteRecursively(appDir);
        }
    }

    private static void deleteRecursively(File dir){
        File[] childFiles = dir.listFiles();
        for (File file : childFiles){
            if (file.isFile()){
                file.delete();
            } else if (file.isDirectory()){
                deleteRecursively(file);
            }
        }

        // The directory is deleted after its children because File.delete removes only empty
        // directories.
        dir.delete();
    }

    /**
     * 文件压缩
     *
     * @param files 待压缩的文件绝对路径列表
     * @param path    压缩包存放的目录
     * @param name  压缩包文件名字
     * @return 是否压缩成功
     */
    public static boolean zipFiles(List<String> files, String path, String name) {
        boolean flag = false;

        // A null or empty list skips all work, logs, and returns false.
        if (files != null && files.size() > 0) {

            BufferedInputStream bis = null;
            ZipOutputStream zos = null;

            try {
                File zip = new File(path + "/" + name + ".zip");
                // An existing archive is never overwritten: for path "/a" and name "b", if
                // "/a/b.zip" exists the method logs and returns false.
                if(!zip.exists()){
                    zip.getParentFile().mkdirs();
                }else{
                    Log.e("zipdebug", path + "目录下存在名字为:" + name + ".zip打包文件.");
                    return flag;
                }

                zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));

                byte[] buffer = new byte[10 * 1024];

                for (int i = 0, size = files.size(); i < size; i++) {
                    File file = new File(files.get(i));
                    // Entries use only the file name, so two inputs with the same name in
                    // different folders give a duplicate entry, which ZipOutputStream rejects with
                    // an IOException.
                    ZipEntry zipEntry = new ZipEntry(file.getName());

                    zos.putNextEntry(zipEntry);

                    // Each file is copied in 10 KB chunks into the entry opened just above.
                    bis = new BufferedInputStream(new FileInputStream(file), 10 * 1024);
                    int count;
                    while ((count = bis.read(buffer, 0, 10 * 1024)) != -1) {
                        zos.write(buffer, 0, count);
                    }
                    // Each input is closed before the next file opens; the finally block closes it
                    // again only on the failure path.
                    bis.close();
                }

                flag = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // I/O failures are rethrown as RuntimeException, so false is returned only for the
                // two early exits.
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (zos != null) {
                        // Closing the zip stream writes the archive's central directory; without
                        // it the zip is not readable.
                        zos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        } else {
            Log.e("zipdebug", "待压缩的文件目录：" + files + "里面不存在文件，无需压缩.");
        }

        return flag;
    }



}
