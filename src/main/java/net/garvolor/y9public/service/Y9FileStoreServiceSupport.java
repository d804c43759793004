package net.garvolor.y9public.service;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.repository.Y9FileStoreRepository;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * What every file store back-end shares: the file records and reading a file back as text. The back-end
 * (subclass) writes and reads the bytes.
 */
public abstract class Y9FileStoreServiceSupport implements Y9FileStoreService {

    @Autowired
    protected Y9FileStoreRepository fileRepository;

    @Autowired
    protected Environment env;

    /**
     * A new, unsaved record for fileName under fullPath; the file is kept under the name id + "." + extension.
     */
    protected Y9FileStore saveData(String fullPath, String fileName) {
        Y9FileStore f = new Y9FileStore();
        // The id must be set first, because the stored file name is built from it.
        f.setId(Y9Guid.genGuid32());
        f.setFullPath(fullPath);
        f.setFileName(fileName);
        // For "report.pdf" this gives "pdf", so the file is stored as the id followed by ".pdf".
        String fileExt = FilenameUtils.getExtension(fileName);
        String realFileName = f.getId() + "." + fileExt;
        f.setFileExt(fileExt);
        f.setRealFileName(realFileName);
        f.setUploadTime(new Date());
        // Falls back to the localhost address when the property is unset; the URL ends in /files/
        // and the stored name.
        f.setUrl(env.getProperty("y9.common.fileManagerURL", "http://localhost:8888/fileManager") + "/files/" + realFileName);
        // Not saved here; the caller persists the record.
        return f;
    }

    public Y9FileStore getById(String id) {
        // null when no record has this id.
        return fileRepository.findById(id).orElse(null);
    }

    @Override
    public String downloadFileToString(String id) throws Exception {
        byte[] bytes = this.downloadFileToBytes(id);
        // A null from the back-end stays null instead of becoming text.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
