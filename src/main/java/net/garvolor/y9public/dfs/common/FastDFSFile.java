/*
 * Carries one file into FMUsePool.upload: content is the bytes stored, ext the extension passed to
 * storage, and name appears only in the failure message.
 */
package net.garvolor.y9public.dfs.common;

/**
 * 类作用说明 ：上传至分布式文件系统的文件（名称、内容、扩展名）
 */
public class FastDFSFile {

    private String name;

    private byte[] content;

    private String ext;

    public FastDFSFile(String name, byte[] content, String ext) {
        this.name = name;
        this.content = content;
        this.ext = ext;
    }

    public String getName() {
        return name;
    }

    public byte[] getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }
}
