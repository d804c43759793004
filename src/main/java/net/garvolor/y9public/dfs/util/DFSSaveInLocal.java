/*
 * Copies the file at a record's url to dir + uid; FileUtils creates missing parent folders, and a
 * uid starting with "/" needs a dir without a trailing slash.
 */
package net.garvolor.y9public.dfs.util;

import java.io.File;
import java.net.URL;

import net.garvolor.y9public.entity.DFSFile;

import org.apache.commons.io.FileUtils;

/**
 * 类作用说明 ：将分布式文件系统中的文件导出到本地目录 dir + uid
 */
public class DFSSaveInLocal {

    public static void save(DFSFile df, String dir) throws Exception {
        FileUtils.copyURLToFile(new URL(df.geturl()), new File(dir + df.getuid()));
    }
}
