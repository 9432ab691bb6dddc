package unnamed;

import android.os.StatFs;

import com.calvalio.base.utils.Md5Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the cloud saves: sizes, free space, zip and unzip of a save path, file MD5.
 */
public class LocalFileUtils {

    /** True when the path is not a directory or holds no entries. */
    public static boolean isDirectoryEmpty(String path) {
        File dir = new File(path);
        String[] names = dir.list();
        return names == null || names.length == 0;
    }

    /** Free bytes on the volume of the path, 0 when it cannot be read. */
    public static long getAvailableSize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Size of a file, or the summed size of the files under a directory. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Zips a file (one entry with its name) or the contents of a directory (entries relative to
     * it) into target.
     */
    public static void zip(File source, File target) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        try {
            if (source.isFile()) {
                addEntry(out, source, source.getName());
            } else {
                addChildren(out, source, "");
            }
        } finally {
            out.close();
        }
    }

    private static void addChildren(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                out.closeEntry();
                addChildren(out, child, prefix + child.getName() + "/");
            } else {
                addEntry(out, child, prefix + child.getName());
            }
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /**
     * Unpacks zip to target. An archive made from one file is written to target itself when
     * target is, or is named like, that file; otherwise the entries go under the directory target.
     */
    public static void unzip(File zip, File target) throws IOException {
        String single = singleFileEntry(zip);
        boolean asFile = single != null && (target.isFile() || (!target.exists() && target.getName().equals(single)));
        if (!asFile && !target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        String root = target.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = asFile ? target : new File(target, entry.getName());
                if (!asFile && !out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(in, os);
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /** The name of the only entry when the zip holds exactly one file, else null. */
    private static String singleFileEntry(File zip) throws IOException {
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry first = in.getNextEntry();
            if (first == null || first.isDirectory() || first.getName().contains("/") || in.getNextEntry() != null) {
                return null;
            }
            return first.getName();
        } finally {
            in.close();
        }
    }

    public static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return Md5Utils.toHex(digest.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
