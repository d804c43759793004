/*
 * Tests downloads through /DFSFile/gic/{name} against rows in DFSFileRepository. The cases are
 * bytes read from the NAS folder with an attachment header, files uploaded through DFSService, an
 * empty answer for unknown or missing files, and, with DFS enabled, a fetch over HTTP from a local
 * server while rows marked "-1" still come from disk.
 */
package net.garvolor.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.configuration.feature.dfs.Y9DfsProperties;
import net.garvolor.y9public.entity.DFSFile;
import net.garvolor.y9public.repository.DFSFileRepository;
import net.garvolor.y9public.service.DFSService;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;

import com.sun.net.httpserver.HttpServer;

class GetImgControllerTest extends Y9PublicTestBase {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    DFSFileRepository dfsFileRepository;

    @Autowired
    DFSService dfsService;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * 3000 bytes cycling through 0 to 255 via the byte cast, so every byte value occurs and a
     * truncated or re-encoded body fails the comparison.
     */
    private static final byte[] BYTES = new byte[3000];

    static {
        for (int i = 0; i < BYTES.length; i++) {
            BYTES[i] = (byte)i;
        }
    }

    private File nasDir() {
        // The configured NAS root plus DFSFile/gic, the folder the downloads read from.
        return new File(y9config.getFeature().getDfs().getNasName(), "DFSFile/gic");
    }

    @AfterEach
    void clean() throws Exception {
        // Removes the folder after each test so that files written by one test cannot satisfy
        // another.
        FileUtils.deleteDirectory(nasDir());
    }

    /** A row as the program's uploads save it; url "-1" marks a file on the NAS folder. */
    private void row(String uid, String url) {
        DFSFile f = new DFSFile();
        f.setId(uid);
        // The name is the uid's last segment, so "/DFSFile/gic/txt/c.txt" gives "c.txt".
        f.setname(uid.substring(uid.lastIndexOf("/") + 1));
        f.seturl(url);
        dfsFileRepository.save(f);
    }

    private MockHttpServletResponse download(String name) throws Exception {
        return mockMvc.perform(get("/DFSFile/gic/{name}", name)).andReturn().getResponse();
    }

    @Test
    void nasFileDownloadsWithItsBytesAndName() throws Exception {
        // Non-ASCII letters and a space test the header encoding; URLEncoder writes the space as
        // "+".
        String name = "报告 1.txt";
        FileUtils.writeByteArrayToFile(new File(nasDir(), name), BYTES);
        row("/DFSFile/gic/" + name, "-1");

        MockHttpServletResponse response = download(name);
        assertArrayEquals(BYTES, response.getContentAsByteArray());
        assertEquals("attachment;filename=" + URLEncoder.encode(name, "UTF-8"), response.getHeader("content-disposition"));
    }

    @Test
    void bytesUploadedToTheNasFolderCanBeDownloaded() throws Exception {
        // The returned uid places the file under the third argument as a subfolder, so it
        // downloads as txt/c.txt.
        assertEquals("/DFSFile/gic/txt/c.txt", dfsService.uploadFile(BYTES, "c.txt", "txt", "gic", "t1"));
        assertArrayEquals(BYTES, download("txt/c.txt").getContentAsByteArray());
    }

    @Test
    void unknownUidOrMissingFileGivesAnEmptyAnswer() throws Exception {
        // missing.txt has a row but no file, and unknown.txt has neither; both must give status
        // 200 with an empty body and no content-disposition header.
        row("/DFSFile/gic/missing.txt", "-1");
        for (String name : new String[] {"unknown.txt", "missing.txt"}) {
            MockHttpServletResponse response = download(name);
            assertEquals(200, response.getStatus());
            assertEquals(0, response.getContentAsByteArray().length);
            assertNull(response.getHeader("content-disposition"));
        }
    }

    @Test
    void dfsModeFetchesFromTrackerIpOutsideAndHttpPortButNasRowsFromDisk() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for httpPort below.
        HttpServer storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        storage.createContext("/group1/M00/00/00/gic-dfs.bin", exchange -> {
            exchange.sendResponseHeaders(200, BYTES.length);
            exchange.getResponseBody().write(BYTES);
            exchange.close();
        });
        storage.start();
        Y9DfsProperties dfs = y9config.getFeature().getDfs();
        try {
            dfs.setEnabled(true);
            dfs.setTrackerIpOutside("127.0.0.1");
            dfs.setHttpPort(storage.getAddress().getPort());
            // The row's host and port differ from the test server, so this passes only if the
            // download swaps in trackerIpOutside and httpPort and keeps the path.
            row("/DFSFile/gic/a.bin", "http://10.0.0.9:8080/group1/M00/00/00/gic-dfs.bin");
            assertArrayEquals(BYTES, download("a.bin").getContentAsByteArray());

            byte[] local = "on the NAS".getBytes(StandardCharsets.UTF_8);
            FileUtils.writeByteArrayToFile(new File(nasDir(), "b.txt"), local);
            // A url of "-1" is still read from disk while DFS is enabled.
            row("/DFSFile/gic/b.txt", "-1");
            assertArrayEquals(local, download("b.txt").getContentAsByteArray());
        } finally {
            // The config bean is shared by the single test context, so DFS mode is turned off
            // again even when an assertion fails.
            dfs.setEnabled(false);
            storage.stop(0);
        }
    }
}
