/*
 * Keeps file content on an SMB share through SmbClientHelper and one Y9FileStore record per file
 * in fileRepository. Each upload builds a record with the inherited saveData, sets its size and,
 * when enabled, a SHA-256 of the content, marks store type 5 and saves it. The saved record's full
 * path and real file name then decide where the content is written. The async variants save the
 * record on the caller's thread and hand only the SMB write to taskExecutor. Download and delete
 * find the record by id and reach the remote file by its full path plus real file name, while
 * refreshHistoryData rewrites records that have no real file name.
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
import net.garvolor.y9public.service.Y9FileStoreServiceSupport;
import net.garvolor.y9public.smb.SmbClientHelper;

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
 * DependsOn makes Spring create the y9Context bean first, so Y9Context.getProperty can be read in
 * init.
 */
@Service(value = "y9FileStoreService")
@DependsOn({"y9Context"})
public class Y9FileStoreServiceImpl extends Y9FileStoreServiceSupport {

    private static final Logger logger = LoggerFactory.getLogger(Y9FileStoreServiceImpl.class);

    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Autowired
    private SmbClientHelper smbClientHelper;
    // 是否计算文件SHA256
    boolean sha256FileContent = false;

    @PostConstruct
    public void init() {
        String sha = Y9Context.getProperty("y9.feature.file.sha256FileContent", "false");

        // Boolean.valueOf gives true only for "true" in any letter case, so a value such as "yes"
        // or "1" leaves hashing off.
        sha256FileContent = Boolean.valueOf(sha);
    }

    // The record is saved before the content is written, so if the SMB write throws, the record
    // stays in the repository and the exception reaches the caller. With hashing on, getBytes
    // loads the whole upload into memory even though the store itself uses the stream.
    public String uploadFile(final MultipartFile multipartFile, String fullPath, String fileName) throws Exception {

        Y9FileStore f = this.saveData(fullPath, fileName);
        f.setFileSize(multipartFile.getSize());
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(multipartFile.getBytes());
            f.setFileSha(fileSha);
        }

        f.setStoreType(5);
        // The entity returned by save is used from here on, and its full path and real file name
        // address the remote file.
        f = fileRepository.save(f);

        String realFileName = f.getRealFileName();

        // Directories are created first so that storeFile has a target folder under the record's
        // full path.
        smbClientHelper.mkdirDirectories(f.getFullPath());
        smbClientHelper.storeFile(f.getFullPath(), realFileName, multipartFile.getInputStream());

        return f.getId();
    }

    public String uploadFile(final byte[] bytes, String fullPath, String fileName) throws Exception {
        // 信息入库
        Y9FileStore f = this.saveData(fullPath, fileName);
        f.setFileSize((long)bytes.length);
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }

        f.setStoreType(5);
        f = fileRepository.save(f);

        String realFileName = f.getRealFileName();

        smbClientHelper.mkdirDirectories(f.getFullPath());
        smbClientHelper.storeFile(bytes, f.getFullPath(), realFileName);

        return f.getId();
    }

    public String uploadFile(final File file, String fullPath, String fileName) throws Exception {
        // 信息入库
        Y9FileStore f = this.saveData(fullPath, fileName);
        // File.length returns 0 for a file that does not exist, so the size is recorded as 0 in
        // that case.
        f.setFileSize(file.length());
        if (sha256FileContent) {
            // The whole file is read into memory only to hash it; the store below passes the File
            // itself.
            byte[] bytes = FileUtils.readFileToByteArray(file);
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }
        f.setStoreType(5);
        f = fileRepository.save(f);

        String realFileName = f.getRealFileName();

        smbClientHelper.mkdirDirectories(f.getFullPath());
        smbClientHelper.storeFile(file, f.getFullPath(), realFileName);

        return f.getId();
    }

    public String uploadFileAsync(final MultipartFile multipartFile, String fullPath, String fileName) throws Exception {
        Y9FileStore f = this.saveData(fullPath, fileName);
        f.setFileSize(multipartFile.getSize());
        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(multipartFile.getBytes());
            f.setFileSha(fileSha);
        }
        f.setStoreType(5);
        final Y9FileStore newFile = fileRepository.save(f);
        // The upload is read here, while the request that holds it is still open.
        final byte[] bytes = multipartFile.getBytes();

        // The write runs on a pool thread, so the id returned below can refer to a file that is
        // not written yet, or never will be if the write fails, because the failure is only
        // logged.
        taskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String realFileName = newFile.getRealFileName();

                    smbClientHelper.mkdirDirectories(newFile.getFullPath());
                    smbClientHelper.storeFile(bytes, newFile.getFullPath(), realFileName);

                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        });
        return newFile.getId();
    }

    // The caller's array is used by the background task without a copy, so changing it after this
    // returns changes what gets written.
    public String uploadFileAsync(final byte[] bytes, String fullPath, String fileName) throws Exception {
        // 信息入库
        Y9FileStore f = this.saveData(fullPath, fileName);
        f.setFileSize((long)bytes.length);

        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }
        f.setStoreType(5);
        final Y9FileStore newFile = fileRepository.save(f);

        taskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String realFileName = newFile.getRealFileName();

                    smbClientHelper.mkdirDirectories(newFile.getFullPath());
                    smbClientHelper.storeFile(bytes, newFile.getFullPath(), realFileName);

                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        });

        return newFile.getId();
    }

    // The task reads the File later, so the file must still exist on disk when the pool runs it.
    public String uploadFileAsync(final File file, String fullPath, String fileName) throws Exception {
        // 信息入库
        Y9FileStore f = this.saveData(fullPath, fileName);
        f.setFileSize(file.length());

        if (sha256FileContent) {
            byte[] bytes = FileUtils.readFileToByteArray(file);
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }

        f.setStoreType(5);
        final Y9FileStore newFile = fileRepository.save(f);

        taskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String realFileName = newFile.getRealFileName();

                    smbClientHelper.mkdirDirectories(newFile.getFullPath());
                    smbClientHelper.storeFile(file, newFile.getFullPath(), realFileName);

                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        });

        return newFile.getId();
    }

    // Returns null both when no record matches the id and when the retrieval throws; in the latter
    // case the stack trace is printed, not logged.
    public byte[] downloadFileToBytes(String id) throws Exception {
        Y9FileStore fileStore = this.getById(id);

        if (null != fileStore) {
            String remotePath = fileStore.getFullPathAndRealFileName();
            try {
                byte[] bytes = smbClientHelper.retrieveFile(remotePath);

                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Returns false for a missing record or a failed retrieval; otherwise it returns the helper's
    // own result.
    public boolean downloadFileToOutputStream(String id, OutputStream out) throws Exception {
        Y9FileStore fileStore = this.getById(id);

        if (null != fileStore) {
            try {
                String remotePath = fileStore.getFullPathAndRealFileName();
                return smbClientHelper.retrieveFile(out, remotePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean deletFile(String id) {
        Y9FileStore fileStore = this.getById(id);

        // The remote file is removed before the record. If that throws, the record is kept and
        // false is returned. If deleteById throws afterwards, false is returned although the file
        // is already gone.
        if (null != fileStore) {
            try {
                smbClientHelper.deletFile(fileStore.getFullPathAndRealFileName());
                fileRepository.deleteById(id);
                return true;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        return false;
    }

    // Returns true whenever the query succeeds. A failure on one record is printed and skipped, so
    // some records may still have no real file name afterwards.
    public boolean refreshHistoryData() throws Exception {
        List<Y9FileStore> fileList = fileRepository.findByRealFileNameIsNull();

        for (Y9FileStore file : fileList) {
            try {
                // These older records are read from fullPath/fileName, the location used before
                // real file names existed.
                String remote = getUploadFullPath(file);

                byte[] bytes = smbClientHelper.retrieveFile(remote);

                // A copy is written under the id-based name in the same folder; the file at the
                // old path is not removed here.
                Y9FileStore f = changeUploadFile(file.getId(), bytes, file.getFullPath(), file.getFileName());

                Y9BeanUtil.copyProperties(f, file);
                fileRepository.save(file);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    // Joins path and name with exactly one slash, e.g. "/a/b" or "/a/b/" with "c.doc" both give
    // "/a/b/c.doc".
    private String getUploadFullPath(Y9FileStore file) {
        String fullName = file.getFullPath();
        if (!fullName.endsWith("/")) {
            fullName += "/";
        }

        fullName += file.getFileName();

        return fullName;
    }

    // The real file name is the id plus the extension, e.g. id "abc" with "report.pdf" gives
    // "abc.pdf". A name with no extension gives "abc." because getExtension returns an empty
    // string.
    private Y9FileStore changeUploadFile(String uid, byte[] bytes, String fullPath, String fileName) throws Exception {

        Y9FileStore f = new Y9FileStore();
        f.setId(uid);
        String fileExt = FilenameUtils.getExtension(fileName);

        String realFileName = f.getId() + "." + fileExt;

        f.setUploadTime(new Date());
        f.setFileExt(fileExt);
        f.setRealFileName(realFileName);

        // The configured base URL, or the default when the property is absent, is extended with
        // "/files/" and the real name, e.g. ".../files/abc.pdf".
        String url = env.getProperty("y9.common.fileManagerURL", "http://localhost:8888/fileManager");
        url += "/files/" + realFileName;

        f.setUrl(url);
        f.setFileSize((long)bytes.length);

        if (sha256FileContent) {
            String fileSha = Y9MessageDigest.SHA256(bytes);
            f.setFileSha(fileSha);
        }

        // Records rewritten here get store type 1, while the upload methods set 5.
        f.setStoreType(1);

        smbClientHelper.mkdirDirectories(fullPath);
        smbClientHelper.storeFile(bytes, fullPath, realFileName);

        return f;
    }
}
