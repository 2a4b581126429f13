/*
 * Saves and loads single objects as Java-serialized files, returning false or null instead of
 * throwing on failure. The typed readers also turn a file holding any other class into null.
 */
package com.jaldefen.app.utils;

import com.jaldefen.app.model.CategoryListResult;
import com.jaldefen.app.model.NoticeListResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象缓存,以Java序列化保存到指定路径.
 */
public class ObjectCache {

    /**
     * Writes the object to the path, making its folders first. Returns false when it can't.
     */
    public static boolean save(String path, Object object) {
        File file = new File(path);
        // The path must name a parent folder. The result of mkdirs is ignored, so a folder that
        // cannot be made shows up as the write failing and false.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream on both success and failure. The object and
        // everything it refers to must be Serializable, or writeObject throws and false is
        // returned.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveObject(String path, Object object) {
        return save(path, object);
    }

    /**
     * A missing or unreadable file reads as null.
     */
    public static Object readObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static NoticeListResult readNoticeList(String path) {
        Object object = readObject(path);
        return object instanceof NoticeListResult ? (NoticeListResult) object : null;
    }

    public static CategoryListResult readCategoryList(String path) {
        Object object = readObject(path);
        return object instanceof CategoryListResult ? (CategoryListResult) object : null;
    }
}
