/*
 * Stores uploaded content on an NFS share and keeps one metadata record per file in a repository,
 * returning the record id to callers. Each upload first builds a record with the inherited
 * saveData, sets its size and, when the SHA-256 feature is on, a content hash, then saves it to
 * get the id and stored file name. Only then is the content written through NFSClient under
 * fullPath, either on the calling thread or on the task executor. Downloads and deletes look the
 * record up by id and use its full path and stored name to reach the NFS file. A migration pass
 * rewrites old records that have no stored file name.
 */
package net.garvolor.y9public.service.impl;

import java.io.File;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import net.garvolor.y9.Y9Context;
import net.garvolor.y9.util.Y9BeanUtil;
import net.garvolor.y9.util.Y9MessageDigest;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.nfs.NFSClient;
import net.garvolor.y9public.service.Y9FileStoreServiceSupport;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Makes Spring create the y9Context bean first, so that init can read settings through the static
 * Y9Context.getProperty.
 */
@DependsOn("y9Context")
@Service("y9FileStoreService")
public class Y9FileStoreServiceImpl extends Y9FileStoreServiceSupport {
    private static final Logger logger = LoggerFactory.getLogger(Y9FileStoreServiceImpl.class);

    @Autowired
    private NFSClient nfsClient;

    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * Set once by init and read by every upload path; when false, no hash is computed and fileSha
     * is left as saveData set it.
     */
    boolean sha256FileContent = false;

    @PostConstruct
    public void init() {
        String sha = Y9Context.getProperty("y9.feature.file.sha256FileContent", "false");
        // Boolean.valueOf is true only for "true" in any letter case, so any other value, such as
        // "yes" or "1", turns hashing off.
        this.sha256FileContent = Boolean.valueOf(sha);
    }

    /**
     * The record is saved before any NFS call, because the stored name passed to storeFile is read
     * from the saved entity.
     */
    @Override
    public String uploadFile(MultipartFile multipartFile, final String fullPath, final String fileName)
        throws Exception {
        Y9FileStore f = saveData(fullPath, fileName);
        f.setFileSize(multipartFile.getSize());
        if (sha256FileContent) {
            // getBytes loads the whole upload into memory to hash it.
            String fileSha = Y9MessageDigest.SHA256(multipartFile.getBytes());
            f.setFileSha(fileSha);
        }
        f.setStoreType(4);
        f = fileRepository.save(f);
        nfsClient.mkdirDirectories(fullPath);
        nfsClient.storeFile(fullPath, f.getRealFileName(), multipartFile.getInputStream());
        return f.getId();
    }

    @Override
    public String uploadFile(byte[] bytes, final String fullPath, final String fileName) throws Exception {
        Y9FileStore f = saveData(fullPath, fileName);
        f.setFileSize((long) bytes.length);
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }
        f.setStoreType(4);
        f = fileRepository.save(f);
        nfsClient.mkdirDirectories(fullPath);
        nfsClient.storeFile(fullPath, f.getRealFileName(), bytes);
        return f.getId();
    }

    @Override
    public String uploadFile(File file, final String fullPath, final String fileName) throws Exception {
        Y9FileStore f = saveData(fullPath, fileName);
        f.setFileSize(file.length());
        if (sha256FileContent) {
            byte[] bytes = FileUtils.readFileToByteArray(file);
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }
        f.setStoreType(4);
        f = fileRepository.save(f);
        nfsClient.mkdirDirectories(fullPath);
        nfsClient.storeFile(fullPath, f.getRealFileName(), file);
        return f.getId();
    }

    @Override
    public String uploadFileAsync(MultipartFile multipartFile, final String fullPath, final String fileName)
        throws Exception {
        final Y9FileStore f = saveData(fullPath, fileName);
        f.setFileSize(multipartFile.getSize());
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(multipartFile.getBytes());
            f.setFileSha(fileSha);
        }
        f.setStoreType(4);
        final Y9FileStore newFile = fileRepository.save(f);
        // The content is copied into an array on the calling thread, so the background task does
        // not read from the upload after this method has returned.
        final byte[] bytes = multipartFile.getBytes();
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    nfsClient.mkdirDirectories(fullPath);
                    nfsClient.storeFile(fullPath, newFile.getRealFileName(), bytes);
                } catch (Exception e) {
                    // A failed background write is only logged; the caller has already received
                    // the id and gets no signal.
                    logger.error(e.getMessage(), e);
                }
            }
        });
        return newFile.getId();
    }

    @Override
    public String uploadFileAsync(byte[] bytes, final String fullPath, final String fileName) throws Exception {
        final Y9FileStore f = saveData(fullPath, fileName);
        f.setFileSize((long) bytes.length);
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }
        f.setStoreType(4);
        final Y9FileStore newFile = fileRepository.save(f);
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    nfsClient.mkdirDirectories(fullPath);
                    nfsClient.storeFile(fullPath, newFile.getRealFileName(), bytes);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        });
        return newFile.getId();
    }

    @Override
    public String uploadFileAsync(File file, final String fullPath, final String fileName) throws Exception {
        final Y9FileStore f = saveData(fullPath, fileName);
        f.setFileSize(file.length());
        if (sha256FileContent) {
            byte[] bytes = FileUtils.readFileToByteArray(file);
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }
        f.setStoreType(4);
        final Y9FileStore newFile = fileRepository.save(f);
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    nfsClient.mkdirDirectories(fullPath);
                    nfsClient.storeFile(fullPath, newFile.getRealFileName(), file);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        });
        return newFile.getId();
    }

    @Override
    public byte[] downloadFileToBytes(String id) throws Exception {
        Y9FileStore fileStore = getById(id);
        if (fileStore != null) {
            String remote = fileStore.getFullPathAndRealFileName();
            return nfsClient.retrieveFile(remote);
        }
        return null;
    }

    @Override
    public boolean downloadFileToOutputStream(String id, OutputStream out) throws Exception {
        Y9FileStore fileStore = getById(id);
        if (fileStore != null) {
            String remote = fileStore.getFullPathAndRealFileName();
            return nfsClient.retrieveFile(remote, out);
        } else {
            return false;
        }
    }

    @Override
    public boolean deletFile(String id) {
        Y9FileStore f = getById(id);
        try {
            if (f != null) {
                nfsClient.deleteFile(f.getFullPathAndRealFileName());
                fileRepository.deleteById(id);
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 迁移真实文件名为空的历史数据
     * 
     * @return
     */
    @Override
    public boolean refreshHistoryData() throws Exception {
        List<Y9FileStore> fileList = fileRepository.findByRealFileNameIsNull();
        for (Y9FileStore file : fileList) {
            try {
                String remote = getUploadFullPath(file);
                // When the old file cannot be read, bytes is null and bytes.length inside
                // changeUploadFile throws, which sends this record to the catch below.
                byte[] bytes = nfsClient.retrieveFile(remote);
                Y9FileStore f = changeUploadFile(file.getId(), bytes, file.getFullPath(), file.getFileName());
                Y9BeanUtil.copyProperties(f, file);
                fileRepository.save(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取全路径
     * 
     * @param file
     * @return
     */
    private String getUploadFullPath(Y9FileStore file) {
        String fullName = file.getFullPath();
        if (!fullName.endsWith("/")) {
            fullName = fullName + "/";
        }
        fullName = fullName + file.getFileName();
        return fullName;
    }

    /**
     * 更改存储结构，用于迁移旧版本数据
     * 
     * @param uid 旧版数据的id
     * @param fullPath 目录路径 XX/XX/
     * @param fileName 文件名
     * @return
     * @throws Exception
     */
    private Y9FileStore changeUploadFile(String uid, byte[] bytes, String fullPath, String fileName) throws Exception {
        Y9FileStore f = new Y9FileStore();
        f.setId(uid);
        // getExtension takes the text after the last dot, so "report.tar.gz" gives "gz" and the
        // stored name becomes "<id>.gz"; a name with no dot gives "" and "<id>.".
        String fileExt = FilenameUtils.getExtension(fileName);
        String realFileName = f.getId() + "." + fileExt;
        f.setUploadTime(new Date());
        f.setFileExt(fileExt);
        f.setRealFileName(realFileName);
        String url = env.getProperty("y9.common.fileManagerURL", "http://localhost:8888/fileManager");
        // The URL is the configured file manager base plus "/files/" plus the stored name, with
        // the default base used when the property is unset.
        url += "/files/" + realFileName;
        f.setUrl(url);
        f.setFileSize((long) bytes.length);
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }
        // Migrated records get store type 1, while every upload method in this class sets 4.
        f.setStoreType(1);
        nfsClient.mkdirDirectories(fullPath);
        nfsClient.storeFile(fullPath, f.getRealFileName(), bytes);
        return f;
    }

    /**
     * Runs the same steps as the synchronous multipart upload, in the same order.
     */
    public String uploadFileNei(MultipartFile multipartFile, String fullPath, String fileName) throws Exception {
        Y9FileStore f = saveData(fullPath, fileName);
        f.setFileSize(multipartFile.getSize());
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(multipartFile.getBytes());
            f.setFileSha(fileSha);
        }
        f.setStoreType(4);
        f = fileRepository.save(f);
        nfsClient.mkdirDirectories(fullPath);
        nfsClient.storeFile(fullPath, f.getRealFileName(), multipartFile.getInputStream());
        return f.getId();
    }

    public boolean downloadFileToOutputStream4Nei(String fullpath, String realFileName, OutputStream out)
        throws Exception {
        if (fullpath != null) {
            return nfsClient.retrieveFile(fullpath, out);
        }
        return false;
    }

}
