package net.garvolor.y9public.dfs.common;

public class FilePathjudge {

    /**
     * 判断路径是fdfs类型还是普通路径类型 如果包含group，则是fdfs类型，返回true；反之返回false
     * 
     * @param path
     * @return Boolean
     */
    public static Boolean judge(String path) {
        // Any path containing "group" anywhere counts; a null path throws.
        return path.contains("group");
    }
}
