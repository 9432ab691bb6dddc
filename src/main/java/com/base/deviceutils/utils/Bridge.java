/*
 * Two helpers for raw text from the system: execByRuntime runs a command and returns its standard
 * output, and read returns the contents of a file. Neither throws; on error execByRuntime returns
 * null and read returns "".
 */
package com.base.deviceutils.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class Bridge {
    public static String execByRuntime(String command) {
        java.lang.Process process = null;
        java.io.InputStreamReader ir = null;
        java.io.BufferedReader input = null;
        try {
            process = Runtime
                    .getRuntime()
                    .exec(command);
            ir = new java.io.InputStreamReader(process.getInputStream());
            input = new java.io.BufferedReader(ir);
            // 将输出内容循环读取到字符串
            char[] cbuf = new char[4096];
            int len = 0;
            StringBuilder cmdOut = new StringBuilder();
            // Reads standard output only, in chunks of up to 4096 characters, until the end of the
            // stream; standard error is not read.
            while ((len = input.read(cbuf)) > 0) {
                cmdOut.append(cbuf, 0, len);
            }
            return cmdOut.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike, closing the readers and destroying the process.
            // Each step swallows its own error, so a failing close does not stop the others.
            if (ir != null) {
                try {
                    ir.close();
                } catch (Throwable e) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Throwable e) {
                }
            }

            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                }
            }
        }
    }

    public static String read(final String path) {
        try {
            final StringBuilder tmp = new StringBuilder();
            final BufferedReader br = new BufferedReader(new FileReader(path));
            // Lines are joined with "\n" and the whole is trimmed, so a file holding "abc\n" comes
            // back as "abc"; an empty file gives "".
            final String first = br.readLine();
            tmp.append(first == null ? "" : first);
            String line;
            while ((line = br.readLine()) != null) {
                tmp.append('\n').append(line);
            }
            br.close();
            return tmp.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }
}
