/*
 * Uploads one file to FastDFS as a Runnable and keeps the resulting URL. Each constructor fills
 * one source (a local path, a multipart upload or a byte array) and loads the DFS settings from
 * the Spring context. run wraps the content in a FastDFSFile, sends it through FMUsePool.upload
 * and stores the returned URL. geturl then rewrites that URL for outside access, so it must be
 * called after run has finished.
 */
package net.garvolor.y9public.dfs.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.garvolor.y9.Y9Context;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.configuration.feature.dfs.Y9DfsProperties;

import org.apache.commons.io.IOUtils;
import org.springframework.web.multipart.MultipartFile;

public class UploadThread implements Runnable {
    /**
     * Stays null until an upload in run succeeds.
     */
    private String url = null;
    private String filePath = null;// 关于多线程工作时文件路径参数,和下面两个字段不可一起使用
    private MultipartFile multipartFile = null;
    private byte[] buff = null;
    private String name = null;
    private String type = null;

    private Y9ConfigurationProperties y9config;
    private Y9DfsProperties dfsProps;

    // 参数buff需要指定new byte[size];
    public UploadThread(byte[] buff, String name, String type) {
        this.name = name;
        this.type = type;
        this.buff = buff;

        // The fields start null, so this check always passes and each instance looks up the
        // configuration bean from Y9Context.
        if (y9config == null) {
            y9config = Y9Context.getBean(Y9ConfigurationProperties.class);
            dfsProps = y9config.getFeature().getDfs();
        }

    }

    public UploadThread(String path) {
        filePath = path;

        if (y9config == null) {
            y9config = Y9Context.getBean(Y9ConfigurationProperties.class);
            dfsProps = y9config.getFeature().getDfs();
        }

    }

    public UploadThread(MultipartFile mf) {

        multipartFile = mf;

        if (y9config == null) {
            y9config = Y9Context.getBean(Y9ConfigurationProperties.class);
            dfsProps = y9config.getFeature().getDfs();
        }

    }

    @Override
    public void run() {
        try {
            // 多线程工作时 ，不可与下两个一起使用
            if (null != filePath && null == multipartFile) {
                String path = filePath;
                // The name and type passed to FastDFSFile are read from spl after splitRealPath
                // has processed the path.
                SplitPath spl = new SplitPath(path);
                spl.splitRealPath();
                File content = new File(path);
                InputStream fis = new FileInputStream(content);
                byte[] file_buff = null;

                if (fis != null) {
                    // The whole file is read into memory before the upload.
                    file_buff = IOUtils.toByteArray(fis);
                }

                FastDFSFile file = new FastDFSFile(spl.getfilename(), file_buff, spl.getfiletype());
                String fileAbsolutePath = FMUsePool.upload(file);
                System.out.println(fileAbsolutePath);

                fis.close();
                fis = null;
                url = fileAbsolutePath;

            } else if (null != multipartFile && null == filePath) {

                MultipartFile mf = multipartFile;
                InputStream fis = mf.getInputStream();
                byte[] file_buff = null;

                if (fis != null) {
                    file_buff = IOUtils.toByteArray(fis);
                }

                SplitPath sp = new SplitPath(mf.getOriginalFilename());
                // Name and type come from the client's original file name, passed through clean
                // before splitting.
                sp.clean(mf.getOriginalFilename());
                sp.splitRealPath();

                FastDFSFile file =
                        new FastDFSFile(sp.getfilename(), file_buff, sp.getfiletype());
                String fileAbsolutePath = FMUsePool.upload(file);
                System.out.println(fileAbsolutePath);

                fis.close();
                fis = null;
                url = fileAbsolutePath;

            } else if (null != buff) {
                // Name and type are used exactly as the caller gave them, with no splitting.
                FastDFSFile file = new FastDFSFile(name, buff, type);
                String fileAbsolutePath = FMUsePool.upload(file);
                System.out.println(fileAbsolutePath);
                url = fileAbsolutePath;
            } else {
                System.out.println("uploadThread error!!!!");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 用于多线程中外网访问：将上传结果中的内网地址和端口替换为外网访问地址和端口
     * 
     * @return 外网可访问的url
     */
    public String geturl() {

        String fdfs_in = dfsProps.getTrackerIpInside();
        String fdfs_out = dfsProps.getTrackerIpOutside();
        String port = dfsProps.getHttpPort().toString();

        return url.replaceFirst(fdfs_in, fdfs_out).replaceFirst(Staticwords.TRACKER_NGINX_PORT,
                port);

    }

}
