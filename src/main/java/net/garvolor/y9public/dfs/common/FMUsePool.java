/*
 * Runs each FastDFS upload or delete on its own tracker connection inside a semaphore permit:
 * acquire blocks until one of the ten permits is free, connect loads the client config once and
 * opens the connection, a StorageClient does the work, and release in finally returns the permit
 * and closes the connection.
 */
package net.garvolor.y9public.dfs.common;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import org.csource.common.MyException;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;

/**
 * 类作用说明 ：分布式文件系统客户端（fastdfs-client-java），同时使用的连接数不超过 POOL_SIZE；配置见 fdfs_client.conf
 */
public class FMUsePool {

    private static final int POOL_SIZE = 10;

    private static final Semaphore POOL = new Semaphore(POOL_SIZE);

    private static boolean inited = false;

    /**
     * synchronized so parallel first calls run ClientGlobal.init once; if init throws, inited
     * stays false and the next call tries again.
     */
    private static synchronized TrackerServer connect() throws IOException, MyException {
        if (!inited) {
            ClientGlobal.init(Staticwords.CLIENT_CONFIG_FILE);
            inited = true;
        }
        return new TrackerClient().getConnection();
    }

    private static void release(TrackerServer trackerServer) throws IOException {
        // Runs from finally even when connect threw, so the permit goes back; the connection is
        // closed only if one was opened.
        POOL.release();
        if (trackerServer != null) {
            trackerServer.close();
        }
    }

    /**
     * @return http://trackerIpInside:8080/group/remoteFileName，外网地址由 UploadThread.geturl 替换
     */
    public static String upload(FastDFSFile file) throws IOException, InterruptedException {
        POOL.acquire();
        TrackerServer trackerServer = null;
        try {
            trackerServer = connect();
            String[] result = new StorageClient(trackerServer, null).upload_file(file.getContent(), file.getExt(), null);
            if (result == null) {
                throw new IOException("upload failed: " + file.getName());
            }
            // With result {"group1", "M00/00/00/a.png"} the url ends in "/group1/M00/00/00/a.png",
            // after the tracker's host and TRACKER_NGINX_PORT.
            return Staticwords.PROTOCOL + trackerServer.getInetSocketAddress().getHostString() + Staticwords.SEPARATOR
                + Staticwords.TRACKER_NGINX_PORT + "/" + result[0] + "/" + result[1];
        } catch (MyException e) {
            throw new IOException(e);
        } finally {
            release(trackerServer);
        }
    }

    /**
     * @return 0 为删除成功
     */
    public static int deleteFile(String groupName, String remoteFileName) throws Exception {
        POOL.acquire();
        TrackerServer trackerServer = null;
        try {
            trackerServer = connect();
            return new StorageClient(trackerServer, null).delete_file(groupName, remoteFileName);
        } finally {
            release(trackerServer);
        }
    }
}
