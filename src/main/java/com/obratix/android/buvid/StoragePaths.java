/*
 * Computes absolute file paths for the buvid files on external storage, creating the parent
 * directories as a side effect. findPublicEnv points into the public Documents directory.
 * listCandidatePaths gives EnvReader two places for a relative directory: under the storage root,
 * and under Documents in a folder named by the path's hashCode. Every result is null when storage
 * is not mounted or a directory cannot be created.
 */
package com.obratix.android.buvid;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * buvid 存储路径计算
 */
public class StoragePaths {
    /**
     *
     * @param name 文件名
     * @return Documents 目录下的文件路径，存储未挂载时为 null
     */
    public static String findPublicEnv(final String name) {
        String path = null;

        try {
            if (isStorageMounted()) {
                path = resolveFilePath(getDocumentsDir(), name);
            }
        } catch (final Exception ignored) {
        }

        return path;
    }

    /**
     * 返回候选路径
     * @param path 路径
     * @param name 文件名
     * @return 返回候选路径
     */
    public static List<String> listCandidatePaths(final String path, final String name) {
        List<String> candidatePaths = null;

        try {
            if (isStorageMounted()) {
                candidatePaths = new ArrayList<>();
                // Either entry can be null if its directory cannot be created; the list still
                // holds two items.
                candidatePaths.add(buildExternalPath(path, name));
                candidatePaths.add(buildHashedPath(path, name));
            }
        } catch (final Exception ignored) {
        }

        return candidatePaths;
    }

    /**
     * 在外部存储根目录下拼接路径
     * @param path 原路径
     * @param name 文件名
     * @return 合并后的路径
     */
    public static String buildExternalPath(final String path, final String name) {
        return resolveFilePath(new File(Environment.getExternalStorageDirectory() + File.separator + path), name);
    }

    /**
     * 在 Documents 目录下以原路径的 hashCode 作为子目录
     * @param path 原路径
     * @param name 文件名
     * @return 合并后的路径
     */
    public static String buildHashedPath(final String path, final String name) {
        final File dir = getDocumentsDir();
        // String.hashCode is fixed by the Java spec, so the folder name is stable across runs and
        // processes. For example, "foo" maps to Documents/101574, and negative hashes give names
        // with a leading minus.
        return resolveFilePath(new File(dir, String.valueOf(path.hashCode())), name);
    }

    /**
     * 获取文件夹地址
     */
    public static File getDocumentsDir() {
        // Below API 19 (KITKAT) the Documents folder is built by hand under the storage root.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            : new File(Environment.getExternalStorageDirectory() + "/Documents");
    }

    /**
     * 解析文件路径，文件夹不存在时创建
     * @param dir 文件夹
     * @param name 文件名
     * @return 文件路径，文件夹无法创建时为 null
     */
    public static String resolveFilePath(final File dir, final String name) {
        // mkdirs runs only when the directory is missing; a null dir or a failed mkdirs returns
        // null instead of a path.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }

        return dir.getAbsolutePath() + File.separator + name;
    }

    /**
     * 返回存储状态
     * @return 存储状态
     */
    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
