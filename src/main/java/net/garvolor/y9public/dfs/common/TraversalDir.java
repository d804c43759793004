/*
 * Walks a directory tree depth-first and gathers the absolute paths of all non-directory files
 * into one list.
 */
package net.garvolor.y9public.dfs.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类作用说明 ：用于目录 递归遍历
 */

public class TraversalDir {
    /**
     * Never cleared, so repeated bianli calls add to the same list, and getFileList returns this
     * list itself.
     */
    private List<String> fileList = new ArrayList<String>();

    public void bianli(String path) {
        File dir = new File(path);

        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so such paths
        // add nothing.
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                fileList.add(files[i].getAbsolutePath());
            } else {
                this.bianli(files[i].getAbsolutePath());
            }
        }
    }

    public List<String> getFileList() {

        return fileList;
    }

}
