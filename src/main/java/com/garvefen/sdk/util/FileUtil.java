/*
 * Reads and writes whole UTF-8 text files by path, logging failures and never throwing.
 */
package com.garvefen.sdk.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 外部存储上的文本文件，卸载重装后仍能找回账号；没有存储权限时读写失败，返回空
 */
public class FileUtil {

    public static String readTextFile(String path) {
        try {
            File file = new File(path);
            // A missing file and a read error both give an empty string, so callers can't tell
            // them apart.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            Logger.error("FileUtil", "read " + path + ": " + e.getMessage());
            return "";
        }
    }

    public static void writeTextFile(String content, String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result is not checked; if the directory can't be made, Files.write throws
                // and the error is logged.
                parent.mkdirs();
            }
            // Replaces any existing content.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.error("FileUtil", "write " + path + ": " + e.getMessage());
        }
    }
}
