/*
 * Works on path strings only: static helpers build a uid or cut a local path, while an instance
 * keeps one path and fills its name fields, which stay null until the matching split method runs.
 */
package net.garvolor.y9public.dfs.common;

/**
 * 类作用说明 ：文件路径的拆分与生成
 */
public class SplitPath {

    private String path;

    private String filename;

    private String filetype;

    private String groupName;

    private String remoteFileName;

    public SplitPath(String path) {
        this.path = path;
    }

    /**
     * 文件uid：/DFSFile/系统/类型/文件名，同一系统同名同类型的文件得到同一uid
     */
    public static String getNewpath(String moudle, String type, String name) {
        return "/DFSFile/" + moudle + "/" + type + "/" + name;
    }

    /**
     * 本地路径中从 /shareFile 开始的部分
     */
    public static String SplitShareFilePath(String path) {
        String p = path.replace('\\', '/');
        // D:\data\shareFile\a.txt gives "/shareFile/a.txt"; with no "/shareFile", indexOf returns
        // -1 and substring throws.
        return p.substring(p.indexOf("/shareFile"));
    }

    /**
     * 统一路径分隔符为 "/"
     */
    public void clean(String path) {
        this.path = path.replace('\\', '/');
    }

    /**
     * 本地路径拆为文件名与扩展名
     */
    public void splitRealPath() {
        String p = path.replace('\\', '/');
        filename = p.substring(p.lastIndexOf("/") + 1);
        // "/a/report.pdf" gives report.pdf and pdf; a name with no dot becomes its own type.
        filetype = filename.substring(filename.lastIndexOf(".") + 1);
    }

    /**
     * 分布式文件地址拆为组名与远程文件名，如 http://ip:port/group1/M00/00/00/a.png
     */
    public void splitFastDFSpath() {
        String p = path.substring(path.lastIndexOf("/group") + 1);
        groupName = p.substring(0, p.indexOf("/"));
        remoteFileName = p.substring(p.indexOf("/") + 1);
    }

    public String getfilename() {
        return filename;
    }

    public String getfiletype() {
        return filetype;
    }

    public String getgroupName() {
        return groupName;
    }

    public String getremoteFileName() {
        return remoteFileName;
    }
}
