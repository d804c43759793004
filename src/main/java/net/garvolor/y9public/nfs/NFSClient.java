/*
 * Wraps an NFS version 3 connection to create directory trees, write files, read them back, and
 * remove files or directories. Every method opens an Nfs3File on the shared nfs3 handle, which
 * must be set through setNfs3 before any call. New directories and files get the injected nfsAttr
 * attributes. Store and retrieve methods report failure through their result, false or null, while
 * removeDirectory and deleteFile log the error and rethrow it.
 */
package net.garvolor.y9public.nfs;

import com.emc.ecs.nfsclient.nfs.NfsCreateMode;
import com.emc.ecs.nfsclient.nfs.NfsSetAttributes;
import com.emc.ecs.nfsclient.nfs.io.Nfs3File;
import com.emc.ecs.nfsclient.nfs.io.NfsFileInputStream;
import com.emc.ecs.nfsclient.nfs.io.NfsFileOutputStream;
import com.emc.ecs.nfsclient.nfs.nfs3.Nfs3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ① 服务器从NFS文件系统获取InputStream的方式对文件流进行处理 ② 服务器上传文件到NFS文件系统
 *
 */
public class NFSClient {

    private static final Logger logger = LoggerFactory.getLogger(NFSClient.class);

    /**
     * Attributes given to each directory made by mkdirDirectories and each file created by
     * storeFile.
     */
    @Autowired
    NfsSetAttributes nfsAttr;

    private Nfs3 nfs3;

    public void setNfs3(Nfs3 nfs3) {
        this.nfs3 = nfs3;
    }

    /**
     * 创建多层目录文件
     *
     * @param fullpath
     * @return
     */
    public boolean mkdirDirectories(String fullpath) {
        if (fullpath.startsWith("/")) {
            fullpath = fullpath.substring(1);
        }
        String[] pathElements = fullpath.split("/");
        try {
            if (pathElements != null && pathElements.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String singlePath : pathElements) {
                    sb.append("/").append(singlePath);
                    Nfs3File nfsFile = new Nfs3File(nfs3, sb.toString());
                    if (!nfsFile.exists()) {
                        nfsFile.mkdir(nfsAttr);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("创建目录失败", e);
        }
        return false;
    }

    /**
     * 删除文件夹
     *
     * @param pathname
     * @return
     * @throws Exception
     */
    public boolean removeDirectory(String pathname) throws Exception {
        try {
            Nfs3File nfsFile = new Nfs3File(nfs3, pathname);
            if (nfsFile.isDirectory() && nfsFile.canDelete()) {
                nfsFile.rmdir();
                return true;
            } else {
                logger.error("目录不存在或者无删除权限");
                return false;
            }
        } catch (Exception e) {
            logger.error("删除目录失败", e);
            throw e;
        }
    }

    /**
     * 把字节数组保存为一个文件到服务器
     *
     * @param fullPath
     * @param fileName
     * @param b
     * @return
     * @throws IOException
     */
    public boolean storeFile(String fullPath, String fileName, byte[] b) throws IOException {
        NfsFileOutputStream nfos = null;
        String destPath = fullPath + "/" + fileName;
        try {
            Nfs3File nfsFile = new Nfs3File(nfs3, destPath);
            if (!nfsFile.exists()) {
                nfsFile.create(NfsCreateMode.GUARDED, nfsAttr, null);
            }
            nfos = new NfsFileOutputStream(nfsFile);
            nfos.write(b);
        } catch (Exception e) {
            logger.error("文件上传失败", e);
            return false;
        } finally {
            if (nfos != null) {
                nfos.close();
            }
        }
        return true;
    }

    /**
     * 从输入流上传文件
     *
     * @param fullPath
     * @param fileName
     * @param is
     * @return
     * @throws Exception
     */
    public boolean storeFile(String fullPath, String fileName, InputStream is) throws Exception {
        // Reads the whole stream into memory and leaves it open, so closing it is the caller's
        // job.
        byte[] b = IOUtils.toByteArray(is);
        return storeFile(fullPath, fileName, b);
    }

    /**
     * 直接上传文件
     *
     * @param fullPath
     * @param fileName
     * @param file
     * @return
     */
    public boolean storeFile(String fullPath, String fileName, File file) {
        InputStream is = null;
        try {
            if (file.exists() && file.canRead()) {
                is = new FileInputStream(file);
                return storeFile(fullPath, fileName, is);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件下载到byte[]
     *
     * @param remote
     * @return
     */
    public byte[] retrieveFile(String remote) {
        byte[] b = null;
        InputStream is = null;
        try {
            Nfs3File nfsFile = new Nfs3File(nfs3, remote);
            if (nfsFile.exists() && nfsFile.isFile() && nfsFile.canRead()) {
                is = new NfsFileInputStream(nfsFile);
                if (is != null) {
                    b = IOUtils.toByteArray(is);
                }
            }
        } catch (Exception e) {
            logger.error("下载文件失败", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * 文件下载到输出流 <b>务必在外面关闭输出流</b>
     *
     * @param remote
     * @param os
     * @return
     */
    public boolean retrieveFile(String remote, OutputStream os) {
        InputStream is = null;
        try {
            Nfs3File nfsFile = new Nfs3File(nfs3, remote);
            if (nfsFile.exists() && nfsFile.isFile() && nfsFile.canRead()) {
                is = new NfsFileInputStream(nfsFile);
                if (is != null) {
                    IOUtils.copy(is, os);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.error("下载文件失败", e);
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 删除文件
     *
     * @param pathname
     * @return
     * @throws Exception
     */
    public boolean deleteFile(String pathname) throws Exception {
        try {
            Nfs3File nfsFile = new Nfs3File(nfs3, pathname);
            if (nfsFile.exists() && nfsFile.isFile() && nfsFile.canDelete()) {
                nfsFile.remove();
                return true;
            } else {
                logger.error("该文件不存在或无权限删除");
                return false;
            }
        } catch (Exception e) {
            logger.error("删除文件失败", e);
            throw e;
        }
    }

}
