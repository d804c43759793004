/*
 * Helpers that put files either in a local directory, creating missing parent folders first, or
 * into FastDFS through RsFastdfsTools, which returns the stored file's URL.
 */
package net.garvolor.y9public.dfs.common;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 类作用说明 ：文件上传工具类
 */
public class DFSUtils {

    /**
     * 内部文件的保存
     * 
     * @param file
     * @param dest
     * @throws IOException
     */
    public static void store(File file, File dest) throws IOException {
        try {
            // Parent folders must exist before the copy can write dest; the MultipartFile overload
            // does the same before transferTo.
            checkDirAndCreate(dest.getParentFile());
            FileUtils.copyFile(file, dest);
        } catch (IOException e) {
            throw e;
        }

    }

    /**
     * @param path
     * @return dfs的url,http格式的
     */
    public static String store(String path) throws Exception {
        // A new RsFastdfsTools is built on every call, and the path is handed unchanged to its
        // upload.
        RsFastdfsTools ft = new RsFastdfsTools();

        String url = ft.upload(path);

        return url;
    }

    /**
     * 外部文件的保存
     * 
     * @param file
     * @param dest
     * @throws IOException
     */
    public static void store(MultipartFile file, File dest) throws IOException {
        // 检查文件夹是否存在，不存在则进行创建
        try {
            checkDirAndCreate(dest.getParentFile());
            file.transferTo(dest);
        } catch (IOException e) {
            throw e;
        }

    }

    /**
     * 检查文件夹，不存在则进行创建
     * 
     * @param dir
     */
    public static void checkDirAndCreate(File dir) {
        // An existing directory is left as it is; mkdirs also creates every missing ancestor.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

}
