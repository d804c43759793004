package net.garvolor.y9public.service;

/**
 * Back-ends implement upload and download; Y9FileStoreServiceSupport supplies
 * downloadFileToString.
 */
public interface Y9FileStoreService {

    /**
     * Stores the bytes as fileName under the folder fullPath; returns the id of the file's record.
     */
    String uploadFile(byte[] bytes, String fullPath, String fileName) throws Exception;

    /**
     * Raw bytes of the stored file, looked up by the record id that uploadFile returned.
     */
    byte[] downloadFileToBytes(String id) throws Exception;

    /**
     * The file's content as UTF-8 text; null if it cannot be read.
     */
    String downloadFileToString(String id) throws Exception;
}
