package net.garvolor.y9public.smb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the SMB share of the file store: the share is the local folder of the setting
 * y9.feature.file.smbFolder; a path on the share is a path under that folder.
 */
@Component
public class SmbClientHelper {

    @Value("${y9.feature.file.smbFolder}")
    private String smbFolder;

    private Path path(String remotePath) {
        return Paths.get(smbFolder, remotePath);
    }

    public boolean mkdirDirectories(String fullPath) throws IOException {
        Files.createDirectories(path(fullPath));
        return true;
    }

    public boolean storeFile(String fullPath, String fileName, InputStream in) throws IOException {
        try (InputStream input = in) {
            Files.copy(input, path(fullPath).resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }

    public boolean storeFile(byte[] bytes, String fullPath, String fileName) throws IOException {
        Files.write(path(fullPath).resolve(fileName), bytes);
        return true;
    }

    public boolean storeFile(File file, String fullPath, String fileName) throws IOException {
        Files.copy(file.toPath(), path(fullPath).resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    public byte[] retrieveFile(String remotePath) throws IOException {
        return Files.readAllBytes(path(remotePath));
    }

    public boolean retrieveFile(OutputStream out, String remotePath) throws IOException {
        Files.copy(path(remotePath), out);
        return true;
    }

    public boolean deletFile(String remotePath) throws IOException {
        return Files.deleteIfExists(path(remotePath));
    }
}
