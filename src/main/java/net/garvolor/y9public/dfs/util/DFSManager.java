/*
 * Keeps DFSFile records keyed by UID in step with files stored in FastDFS. An upload creates a
 * record with the new URL; if the UID already exists, it uploads the new content, updates the
 * record and then deletes the old remote file. Deletion removes the remote file before the record,
 * and getFile resolves a UID to its stored URL.
 */
package net.garvolor.y9public.dfs.util;

import net.garvolor.y9public.dfs.common.RsFastdfsTools;
import net.garvolor.y9public.entity.DFSFile;
import net.garvolor.y9public.repository.DFSFileRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

public class DFSManager {

    @Autowired
    private DFSFileRepository DFSFileRepository;

    /**
     * Used by the path upload and deletFile; the multipart upload creates a local instance that
     * hides this field.
     */
    private RsFastdfsTools rft = new RsFastdfsTools();

    public boolean uploadFile(MultipartFile MultipartFile, String UID, String name, String type,
            String moudle, String tenant) throws InterruptedException {
        RsFastdfsTools rft = new RsFastdfsTools();
        boolean flag = false;
        // A null file does nothing and returns false; otherwise the method returns true once the
        // record is saved or updated.
        if (null != MultipartFile) {
            DFSFile f = DFSFileRepository.getDFSFilebyId(UID);
            if (null == f) {
                String url = rft.upload(MultipartFile);

                DFSFile file = new DFSFile();
                file.setId(UID);
                file.setmoudle(moudle);
                file.setname(name);
                file.setType(type);
                file.settenant(tenant);
                file.seturl(url);

                DFSFileRepository.save(file);
            } else {
                // 先上传新文件并更新记录，再删除原有文件
                DFSFileRepository.updateDFSFilebyId(rft.upload(MultipartFile), tenant, name, type,
                        moudle, UID);
                // The old URL comes from f, read before the update, so it still names the replaced
                // file.
                rft.deletefile(f.geturl());
            }
            flag = true;
        }
        return flag;
    }

    public boolean uploadFile(String path, String UID, String name, String type, String moudle,
            String tenant) throws Exception {

        boolean flag = false;
        if (null != path) {
            DFSFile f = DFSFileRepository.getDFSFilebyId(UID);
            if (null == f) {
                String url = rft.upload(path);

                DFSFile file = new DFSFile();
                file.setId(UID);
                file.setmoudle(moudle);
                file.setname(name);
                file.setType(type);
                file.settenant(tenant);
                file.seturl(url);

                DFSFileRepository.save(file);
            } else {
                // 先上传新文件并更新记录，再删除原有文件
                DFSFileRepository.updateDFSFilebyId(rft.upload(path), tenant, name, type, moudle,
                        UID);
                // Same order as the multipart case: the record points at the new file before the
                // old one is removed.
                rft.deletefile(f.geturl());
            }
            flag = true;
        }

        return flag;
    }

    // 使用时注意：UID为空指针时会在执行jpa查询删除语句时发生错误。
    public boolean deletFile(String UID) {
        DFSFile f = DFSFileRepository.getDFSFilebyId(UID);

        boolean flag = false;
        if (null != f) {
            // The remote file goes first, then the record; an unknown UID changes nothing and
            // returns false.
            rft.deletefile(f.geturl());
            DFSFileRepository.delDFSFilebyId(UID);
            flag = true;
        }
        return flag;
    }

    public String getFile(String UID) {

        DFSFile f = DFSFileRepository.getDFSFilebyId(UID);

        // A missing UID is printed and returned itself in place of a URL, so callers can tell the
        // cases apart only by comparing the result with the UID.
        if (null == f) {
            System.out.println("没有" + UID + "这个文件或目录！");
            return UID;
        } else {

            return f.geturl();
        }

    }

}
