/*
 * Each upload overload wraps its input in an UploadThread, runs it on a new thread and joins it,
 * so the caller blocks until that thread ends, then reads its url.
 */
package net.garvolor.y9public.dfs.common;

import org.springframework.web.multipart.MultipartFile;

/**
 * 类作用说明 ：分布式文件系统的上传与删除，上传经 UploadThread，删除经 DeleteThread
 */
public class RsFastdfsTools {

    /**
     * @return 外网可访问的url
     */
    public String upload(MultipartFile file) throws InterruptedException {
        return upload(new UploadThread(file));
    }

    public String upload(String path) throws InterruptedException {
        return upload(new UploadThread(path));
    }

    public String upload(byte[] buff, String name, String type) throws InterruptedException {
        return upload(new UploadThread(buff, name, type));
    }

    private String upload(UploadThread up) throws InterruptedException {
        Thread upload = new Thread(up);
        upload.start();
        // join makes the worker's writes visible to the geturl read that follows; an interrupt
        // while waiting surfaces as InterruptedException.
        upload.join();
        return up.geturl();
    }

    public void deletefile(String url) {
        // run, not start: the delete happens on the calling thread.
        new DeleteThread(url).run();
    }
}
