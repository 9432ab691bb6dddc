/*
 * Locates and loads a signed buvid file from shared storage. readEnvFromPaths walks a fixed search
 * order. readEnvFromCommonPath looks in the public Documents folder, and readEnvFromRelatives
 * tries each directory listed in SdkConfig through StoragePaths.listCandidatePaths. Each candidate
 * is read whole by readEnvFromFile and accepted only if BuvidCodec.decodeVerified passes its
 * signature check and parses its JSON; the first one that passes is returned.
 */
package com.obratix.android.buvid;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 从存储中读取 buvid 环境
 */
public class EnvReader {

    /**
     * 读取环境参数，依次尝试公共路径与相对路径
     * @param file 备选文件名
     * @param path 首选文件名
     * @return buvid 环境对象，未找到时为 null
     */
    public static BuvidInfo readEnvFromPaths(final String file, final String path) {
        BuvidInfo env = null;

        // The order is path in Documents, file in Documents, path in the relative dirs, then file
        // in the relative dirs. Each step is guarded on its own, so a throw moves on to the next.
        try {
            env = EnvReader.readEnvFromCommonPath(path);
        } catch (final Throwable ignore) {
        }

        if (null == env) {
            try {
                env = EnvReader.readEnvFromCommonPath(file);
            } catch (final Throwable ignore) {
            }
            if (null == env) {
                try {
                    env = EnvReader.readEnvFromRelatives(path);
                } catch (final Throwable ignore) {
                }
                if (null == env) {
                    try {
                        env = EnvReader.readEnvFromRelatives(file);
                    } catch (final Throwable ignore) {
                    }
                }
            }
        }

        return env;
    }

    /**
     * 读取 buvid 环境
     * @param file 文件名
     * @return buvid 环境对象
     */
    public static BuvidInfo readEnvFromCommonPath(final String file) {
        BuvidInfo env = null;

        // Null when storage is unmounted or Documents cannot be created, in which case nothing is
        // read.
        final String path = StoragePaths.findPublicEnv(file);
        if (path != null) {
            env = EnvReader.readEnvFile(path);
            if (env != null) {
                LogUtils.v("Read public env from common path " + path);
            }
        }

        return env;
    }

    /**
     * 从配置的相对目录中读取 buvid 环境
     * @param name 文件名
     * @return buvid 环境对象
     */
    public static BuvidInfo readEnvFromRelatives(final String name) {
        BuvidInfo env = null;

        final List<String> relativeDirs = EnvReader.listRelativeDirs();
        for (final String dir : relativeDirs) {
            // A null list skips this dir; a null entry inside it reaches readEnvFile, whose catch
            // turns it into a logged null.
            final List<String> candidatePaths = StoragePaths.listCandidatePaths(dir, name);
            if (candidatePaths != null) {
                for (final String path : candidatePaths) {
                    env = EnvReader.readEnvFile(path);
                    if (env != null) {
                        LogUtils.v("Read public env from relatives path " + path + "--" + env.buvid2);
                        return env;
                    }
                }
            }
        }

        // Reached only when no candidate verified, so env is null here.
        return env;
    }

    /**
     * 读取相对路径文件夹，最多 5 个
     * @return 相对路径文件夹
     */
    public static List<String> listRelativeDirs() {
        final String relativeDirsJson = SdkConfig.getInstance().getRelativeAppsJson();
        List<String> ret;
        try {
            final JSONArray jsonArray = new JSONArray(relativeDirsJson);
            ret = new ArrayList<>();

            // At most the first 5 entries are used, so a 7-element array yields 5 dirs.
            for (int i = 0; i < Math.min(jsonArray.length(), 5); ++i) {
                // A non-string element throws ClassCastException, and the catch below replaces the
                // whole list with an empty one, dropping entries already added; invalid or null
                // JSON also gives an empty list.
                ret.add((String) jsonArray.get(i));
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            ret = new ArrayList<>();
        }

        return ret;
    }

    /**
     * 根据地址读取文件
     * @param path 路径
     * @return 根据路径读取的文件信息
     */
    public static BuvidInfo readEnvFile(final String path) {
        // Always reads with flag 1.
        return EnvReader.readEnvFromFile(path, 1);
    }

    /**
     * 读取文件并校验解析
     * @param path 文件路径
     * @return buvid 信息
     */
    public static BuvidInfo readEnvFromFile(final String path, int flag) {
        BuvidInfo env = null;
        InputStream fis = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            final File file = new File(path);
            fis = new FileInputStream(file);

            // The whole file is held in memory before decoding.
            final byte[] fileBuffer = EnvReader.copyStream(fis, out);
            env = BuvidCodec.decodeVerified(fileBuffer, flag);
        } catch (Throwable e) {
            LogUtils.e("biliid.reader", "Error read from path " + path + " with " + e.getMessage());
        } finally {
            try {
                if (null != fis) {
                    // copyStream has already closed both streams on success; closing again here
                    // covers the failure path.
                    fis.close();
                }
                out.close();
            } catch (final Throwable ignore) {
            }
        }

        return env;
    }

    /**
     * 将输入流拷贝至输出流
     * @param input 输入流
     * @param output 输出流
     * @return 读取到的字节数据
     */
    public static byte[] copyStream(final InputStream input, final ByteArrayOutputStream output) throws Exception {
        final byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while ( -1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }

        input.close();
        output.close();

        // toByteArray still works after close, since closing a ByteArrayOutputStream has no
        // effect.
        return output.toByteArray();
    }
}
