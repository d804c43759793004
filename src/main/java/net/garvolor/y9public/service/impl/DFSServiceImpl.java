/*
 * Stores uploaded files and records each one as a DFSFile row, either in the distributed file
 * system through RsFastdfsTools when the dfs switch is on, or under a NAS folder when it is off. A
 * row's uid is either given by the caller or built by SplitPath.getNewpath from moudle, type and
 * name. NAS rows get url "-1", while DFS rows hold the url that upload returns. getPictureurl and
 * getFilePath turn a row back into an http address or a local path from the switch and that
 * marker. The bulk methods (uploadallFile, deleteallFile, outallFile, synchronization) run only
 * with the switch on.
 */
package net.garvolor.y9public.service.impl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import javax.annotation.PostConstruct;

import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.configuration.feature.dfs.Y9DfsProperties;
import net.garvolor.y9public.dfs.common.RsFastdfsTools;
import net.garvolor.y9public.dfs.common.SplitPath;
import net.garvolor.y9public.dfs.common.TraversalDir;
import net.garvolor.y9public.dfs.common.UploadThread;
import net.garvolor.y9public.dfs.util.DFSSaveInLocal;
import net.garvolor.y9public.entity.DFSFile;
import net.garvolor.y9public.repository.DFSFileRepository;
import net.garvolor.y9public.service.DFSService;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 内含大量过时的接口 TODO可以做标准化处理
 */
@Service("dFSService")
public class DFSServiceImpl implements DFSService {
    /**
     * The field has the same name as its type, so expressions such as DFSFileRepository.save(...)
     * in this class resolve to this field and not to the interface.
     */
    @Autowired
    private DFSFileRepository DFSFileRepository;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * Stays null until afterIoc runs; getOnOff and every NAS path build read it.
     */
    Y9DfsProperties dfsProps;

    @PostConstruct
    private void afterIoc() {
        // Runs after the @Autowired fields are set, which a field initializer could not rely on.
        dfsProps = y9config.getFeature().getDfs();
    }

    /**
     * Rejects any ".." path segment so that a uid or name cannot climb out of the NAS folder. For
     * example "/m/../x" throws, while "/m/..x" and null pass through.
     */
    private static String checkRelativePath(String relative) {
        if (relative != null) {
            // The split is on both "/" and "\", so "a\..\b" is caught on any OS.
            for (String segment : relative.split("[/\\\\]")) {
                if ("..".equals(segment)) {
                    throw new IllegalArgumentException("Invalid file path: " + relative);
                }
            }
        }
        // The input is returned unchanged so the call can sit inline in a path concatenation.
        return relative;
    }

    /**
     * True selects the DFS branch everywhere in this class, and false selects NAS storage.
     */
    public boolean getOnOff() {
        return dfsProps.getEnabled();
    }

    /**
     * 按照页面条件分页显示文件
     * 
     */
    @Override
    public Page< DFSFile> getFilePageList(int page, int rows, String moudle) {
        // Callers count pages from 1 and PageRequest counts from 0; page 1 with rows 10 becomes
        // PageRequest.of(0, 10), newest date first.
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.DESC, "date"));
        return DFSFileRepository.queryFilebymoudle(moudle, pageable);
    }

    /**
     * 上传文件至服务器
     * 
     */
    @Override
    public boolean uploadFile(MultipartFile file, String UID, String name, String Type, String moudle, String tenant)
        throws Exception {
        // Type must not be null; lowercasing happens before either branch, so even the null-file
        // early return needs it.
        Type = Type.toLowerCase();
        if (getOnOff()) {
            RsFastdfsTools rft = new RsFastdfsTools();
            // A null file returns false before the database is touched.
            if (null == file) {
                return false;
            }
            // A row that already has this UID decides between an insert and an in-place update.
            DFSFile f = DFSFileRepository.getDFSFilebyId(UID);
            if (null == f) {
                Date date = new Date();
                DFSFile fi = new DFSFile();
                fi.setId(UID);
                fi.setmoudle(moudle);
                fi.setname(name);
                fi.setType(Type);
                fi.settenant(tenant);
                fi.seturl(rft.upload(file));
                fi.setDate(date);
                DFSFileRepository.save(fi);
            } else {// 已存在的记录：删除旧的远程文件，并更新记录
                rft.deletefile(f.geturl());
                // The new upload runs while the arguments are evaluated, after the old remote file
                // is already deleted; the returned row count is ignored.
                DFSFileRepository.updateDFSFilebyId(rft.upload(file), tenant, name, Type, moudle, UID);
            }
        } else {
            // deletFile removes both the NAS file and the row, so the save below inserts afresh.
            DFSFile f = DFSFileRepository.getDFSFilebyId(UID);
            if (null != f) {
                this.deletFile(UID);
            }
            String naspath = "";
            // With "/" as the separator the NAS name is used as the root directly; otherwise a
            // UNC-style root "\\" + nasIp + "\" + nasName is built.
            if ("/".equals(File.separator)) {
                naspath = dfsProps.getNasName();
            } else {
                naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                    + dfsProps.getNasName();
            }
            // UID is appended with no slash conversion, so it must begin with a separator to land
            // inside the NAS root.
            File dest = new File(naspath + checkRelativePath(UID));
            // Creates any missing parent folders and throws IOException if it cannot.
            FileUtils.forceMkdirParent(dest);
            file.transferTo(dest);
            DFSFile fi = new DFSFile();
            Date date = new Date();
            fi.setId(UID);
            fi.setmoudle(moudle);
            fi.setname(name);
            fi.setType(Type);
            fi.settenant(tenant);
            // "-1" is the marker that getPictureurl, getFilePath and synchronization read as
            // stored on the NAS.
            fi.seturl("-1");
            fi.setDate(date);
            DFSFileRepository.save(fi);
        }
        return true;
    }

    @Override
    public String getRemoteURL(String GUID) {
        // For NAS rows this returns "-1"; an unknown GUID leaves f null.
        DFSFile f = DFSFileRepository.getDFSFilebyId(GUID);
        return f.geturl();
    }

    /**
     * 上传文件至服务器
     * 
     * @param file
     * @throws Exception
     */
    @Override
    public String uploadFile(MultipartFile file, String name, String type, String moudle, String tenant)
        throws Exception {
        // Any row already stored under the derived uid is deleted first, so the save below
        // replaces it.
        String newpath = SplitPath.getNewpath(moudle, type, name);
        DFSFile f = DFSFileRepository.getDFSFilebyId(newpath);
        if (null != f) {
            this.deletFile(newpath);
        }
        if (getOnOff()) {
            RsFastdfsTools rft = new RsFastdfsTools();
            if (null != file) {
                Date date = new Date();
                DFSFile fi = new DFSFile();
                fi.setId(newpath);
                fi.setmoudle(moudle);
                fi.setname(name);
                fi.setType(type);
                fi.settenant(tenant);
                fi.seturl(rft.upload(file));
                fi.setDate(date);
                DFSFileRepository.save(fi);
                return newpath;
            }
            // A null file returns null, but the earlier row and file under newpath were already
            // removed above.
            return null;
        } else {
            String naspath = "";
            if ("/".equals(File.separator)) {
                naspath = dfsProps.getNasName();
            } else {
                naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                    + dfsProps.getNasName();
            }
            // Converts "/" in the uid to the platform separator; quoteReplacement is needed
            // because "\" is special in a replacement string. On Windows "/m/a.png" becomes
            // "\m\a.png".
            File dest = new File(naspath + checkRelativePath(newpath).replaceAll("/", Matcher.quoteReplacement(File.separator)));
            FileUtils.forceMkdirParent(dest);
            file.transferTo(dest);
            DFSFile fi = new DFSFile();
            Date date = new Date();
            fi.setId(newpath);
            fi.setmoudle(moudle);
            fi.setname(name);
            fi.setType(type);
            fi.settenant(tenant);
            fi.seturl("-1");
            fi.setDate(date);
            DFSFileRepository.save(fi);
            return newpath;
        }
    }

    @Override
    public String uploadFile(byte[] file_buff, String name, String type, String moudle, String tenant) throws Exception {
        // A MIME-style type such as "image/png" becomes type "png" and name gains ".png". A
        // leading "/" (index 0) is not treated this way.
        if (type.indexOf("/") > 0) {
            type = type.substring(type.indexOf("/") + 1);
            name = name + "." + type;
        }
        type = type.toLowerCase();
        String newpath = SplitPath.getNewpath(moudle, type, name);
        DFSFile f = DFSFileRepository.getDFSFilebyId(newpath);
        if (null != f) {
            this.deletFile(newpath);
        }
        if (getOnOff()) {
            RsFastdfsTools rft = new RsFastdfsTools();
            if (null != file_buff) {
                Date date = new Date();
                DFSFile fi = new DFSFile();
                fi.setId(newpath);
                fi.setmoudle(moudle);
                fi.setname(name);
                fi.setType(type);
                fi.settenant(tenant);
                fi.seturl(rft.upload(file_buff, name, type));
                fi.setDate(date);
                DFSFileRepository.save(fi);
                return newpath;
            }
            return null;
        } else {
            String naspath = "";
            if ("/".equals(File.separator)) {
                naspath = dfsProps.getNasName();
            } else {
                naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                    + dfsProps.getNasName();
            }
            File dest = new File(naspath + checkRelativePath(newpath).replaceAll("/", Matcher.quoteReplacement(File.separator)));
            // The FileOutputStream below creates or truncates dest once its parent folders exist.
            dest.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(dest);
            try {
                out.write(file_buff);
            } finally {
                out.close();
            }
            DFSFile fi = new DFSFile();
            fi.setId(newpath);
            fi.setmoudle(moudle);
            fi.setname(name);
            fi.setType(type);
            fi.settenant(tenant);
            fi.seturl("-1");
            fi.setDate(new Date());
            DFSFileRepository.save(fi);
        }
        // Only the NAS branch falls through to here, because the DFS branch returns inside.
        return newpath;
    }

    @Override
    public String uploadFile(String path, String moudle, String tenant) throws Exception {
        File fi = new File(path);
        String name = fi.getName();
        // The type is the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot
        // gives the whole name because lastIndexOf returns -1.
        String type = name.substring(name.lastIndexOf(".") + 1);
        String newpath = SplitPath.getNewpath(moudle, type, name);
        DFSFile f = DFSFileRepository.getDFSFilebyId(newpath);
        if (null != f) {
            this.deletFile(newpath);
        }
        if (getOnOff()) {
            RsFastdfsTools rft = new RsFastdfsTools();
            if (null != path) {
                Date date = new Date();
                DFSFile fil = new DFSFile();
                fil.setId(newpath);
                fil.setmoudle(moudle);
                fil.setname(name);
                fil.setType(type);
                fil.settenant(tenant);
                fil.seturl(rft.upload(path));
                fil.setDate(date);
                DFSFileRepository.save(fil);
                return newpath;
            }
            return null;
        } else {
            if (null != path) {
                String naspath = "";
                if ("/".equals(File.separator)) {
                    naspath = dfsProps.getNasName();
                } else {
                    naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                        + dfsProps.getNasName();
                }
                File dest = new File(naspath + checkRelativePath(newpath).replaceAll("/", Matcher.quoteReplacement(File.separator)));
                FileUtils.forceMkdirParent(dest);
                // The local source file is copied, not moved, to its NAS destination.
                FileUtils.copyFile(fi, dest);
                DFSFile fin = new DFSFile();
                Date date = new Date();
                fin.setId(newpath);
                fin.setmoudle(moudle);
                fin.setname(name);
                fin.setType(type);
                fin.settenant(tenant);
                fin.seturl("-1");
                fin.setDate(date);
                DFSFileRepository.save(fin);
                return newpath;
            }
            return null;
        }
    }

    /**
     * 删除文件
     * 
     */
    @Override
    public boolean deletFile(String UID) {
        // An unknown UID deletes nothing and returns true.
        DFSFile f = DFSFileRepository.getDFSFilebyId(UID);
        if (null != f) {
            if (!getOnOff()) {
                String naspath = "";
                if ("/".equals(File.separator)) {
                    naspath = dfsProps.getNasName();
                } else {
                    naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                        + dfsProps.getNasName();
                }
                boolean flag = false; // 删除文件开关
                // The NAS location is rebuilt from the stored uid the same way getFilePath does
                // it.
                File file =
                    new File(naspath + checkRelativePath(f.getuid()).replaceAll("/", Matcher.quoteReplacement(File.separator)));
                // A missing file still loses its row and returns false.
                if (!file.exists()) {// 如果文件不存在
                    DFSFileRepository.delDFSFilebyId(UID);// 设定数据库内删除
                    return flag;
                }
                if (file.isFile()) {
                    DFSFileRepository.delDFSFilebyId(UID);// 设定数据库内删除
                    return file.delete();
                }
                // 为文件夹
                DFSFileRepository.delDFSFilebyId(UID);// 设定数据库内删除
                // File.delete removes only an empty folder; the row is gone even when it returns
                // false.
                return file.delete();
            } else {
                RsFastdfsTools rft = new RsFastdfsTools();
                System.out.println(f.geturl());
                // In DFS mode the remote file is deleted before the row, and the method returns
                // true whatever deletefile did.
                rft.deletefile(f.geturl());
                DFSFileRepository.delDFSFilebyId(UID);
            }
        }
        return true;
    }

    /**
     * 上传指定目录下所有文件
     * 
     * @param moudle 文件所属系统
     * @param path 需要存储文件的格式。为绝对路径。
     */
    @Override
    public boolean uploadallFile(String moudle, String path) {
        if (!this.getOnOff()) {
            for (int i = 0; i < 10; i++) {
                System.out.println("请打开分布式文件系统开关！！这个功能只为分布式文件系统服务！！！");
            }
            return false;
        }
        // An empty path returns false; with the switch off, false is returned before path is read.
        if (path.length() > 0) {
            try {
                DFSFile f = new DFSFile();
                List< String> urls = new ArrayList<>();
                TraversalDir td = new TraversalDir();
                // bianli must run first, because getFileList returns what it collected.
                td.bianli(path);
                List< String> allFiles = td.getFileList();
                for (int i = 0; i < allFiles.size(); i++) {
                    UploadThread up = new UploadThread(allFiles.get(i));
                    Thread upload = new Thread(up);
                    upload.start();
                    // join waits for each upload thread, so files upload one at a time and geturl
                    // is read only after that upload has finished.
                    upload.join();
                    // Adding at index i keeps urls aligned with allFiles.
                    urls.add(i, up.geturl());
                    f.setDate(new Date());
                    // Drops the leading "/shareFile" from the share path, so "/shareFile/m/a.png"
                    // would give uid "/m/a.png".
                    f.setuid(SplitPath.SplitShareFilePath(allFiles.get(i)).substring("/shareFile".length()));
                    File fi = new File(allFiles.get(i));
                    f.setname(fi.getName());
                    f.setType(fi.getName().substring(fi.getName().lastIndexOf(".") + 1));
                    // Bulk-loaded rows get tenant "-1".
                    f.settenant("-1");
                    f.seturl(urls.get(i));
                    f.setmoudle(moudle);
                    DFSFileRepository.save(f);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteallFile(String moudle) {
        if (!this.getOnOff()) {
            for (int i = 0; i < 10; i++) {
                System.out.println("请打开分布式文件系统开关！！这个功能只为分布式文件系统服务！！！");
            }
            return false;
        }
        List< DFSFile> list = DFSFileRepository.queryFilebymoudle(moudle);
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i).getuid();
            // Each row is fetched again by uid before its remote file is deleted.
            DFSFile f = DFSFileRepository.getDFSFilebyId(path);
            if (null != f) {
                // A row with no url skips the remote delete but is still removed.
                if (null != f.geturl()) {
                    RsFastdfsTools rft = new RsFastdfsTools();
                    System.out.println(f.geturl());
                    rft.deletefile(f.geturl());
                } else {
                    System.out.println(f.getname() + "该文件没有正确存储导致无效删除操作。");
                }
                DFSFileRepository.delDFSFilebyId(path);
            }
        }
        return true;
    }

    @Override
    public String getPictureurl(String uid) {
        // A null uid, an unknown uid or a row with an empty name gives "".
        if (uid != null && uid != "") {
            DFSFile f = DFSFileRepository.getDFSFilebyId(uid);
            if (f != null && f.getname().length() > 0) {
                if (getOnOff() && !f.geturl().equals("-1")) {
                    String fdfs_tracker_nginx_ip_outside = dfsProps.getTrackerIpOutside();
                    String fdfs_httpport = "" + dfsProps.getHttpPort();
                    return "http://" + fdfs_tracker_nginx_ip_outside + ":" + fdfs_httpport
                        + f.geturl().substring(f.geturl().lastIndexOf("/group"));
                } else {
                    // NAS files resolve to their local path under the NAS folder, as getFilePath
                    // gives it, for example uid "/a/b.png" gives nasName + "/a/b.png".
                    return getFilePath(uid);
                }
            }
            return "";
        } else {
            return "";
        }
    }

    @Override
    public String getuid(String url) {
        // The url must match a stored row, because a null result is dereferenced here.
        return DFSFileRepository.queryFilebyurl(url).getuid();
    }

    /**
     * 导出文件
     * 
     * @param path 需要导出的本地路径
     * @return
     */
    @Override
    public boolean outallFile(String path) {
        if (!this.getOnOff()) {
            for (int i = 0; i < 10; i++) {
                System.out.println("请打开分布式文件系统开关！！这个功能只为分布式文件系统服务！！！");
            }
            return false;
        }
        // All rows are taken newest first, and each is written under path + separator +
        // "shareFile".
        List< DFSFile> list = DFSFileRepository.findAll(Sort.by(Sort.Direction.DESC, "date"));
        try {
            for (int i = 0; i < list.size(); i++) {
                DFSFile df = list.get(i);
                DFSSaveInLocal.save(df, path + File.separator + "shareFile");
            }
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
        return true;
    }

    /**
     * 获取文件物理位置
     * 
     * @param uid 获取的文件Uid
     * @return
     */
    @Override
    public String getFilePath(String uid) {
        // Unlike getPictureurl there is no null check here, so the uid must have a row.
        DFSFile f = DFSFileRepository.getDFSFilebyId(uid);
        if (this.getOnOff() && !f.geturl().equals("-1")) {
            String fdfs_tracker_nginx_ip_outside = dfsProps.getTrackerIpOutside();
            String fdfs_httpport = "" + dfsProps.getHttpPort();
            return "http://" + fdfs_tracker_nginx_ip_outside + ":" + fdfs_httpport
                + f.geturl().substring(f.geturl().lastIndexOf("/group"));
        } else {
            String naspath = "";
            if ("/".equals(File.separator)) {
                naspath = dfsProps.getNasName();
            } else {
                naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator + dfsProps.getNasName();
            }
            // Example: nasName "/nas" and uid "/m/a.png" on a "/" system give "/nas/m/a.png".
            return naspath + checkRelativePath(uid).replaceAll("/", Matcher.quoteReplacement(File.separator));
        }
    }

    @Override
    public void synchronization() {
        if (!this.getOnOff()) {
            for (int i = 0; i < 10; i++) {
                System.out.println("请打开分布式文件系统开关！！这个功能只为分布式文件系统服务！！！");
            }
            return;
        }
        RsFastdfsTools rft = new RsFastdfsTools();
        List< DFSFile> list = DFSFileRepository.findAll();
        for (DFSFile f : list) {
            // Rows are re-uploaded when their url is null, "-1", or contains either listed
            // substring after its first character.
            if (f.geturl() == null || f.geturl().equals("-1") || f.geturl().indexOf("192.168") > 0
                || f.geturl().indexOf("172.") > 0) {
                try {
                    String naspath = "";
                    if ("/".equals(File.separator)) {
                        naspath = dfsProps.getNasName();
                    } else {
                        naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                            + dfsProps.getNasName();
                    }
                    // The uid is appended without slash conversion, as in the
                    // MultipartFile-with-UID upload.
                    File file = new File(naspath + checkRelativePath(f.getuid()));
                    if (file.exists()) {
                        ByteArrayOutputStream out = null; // 存储内存流对象
                        BufferedInputStream in = null; // 存储文件流对象
                        // The buffer is presized to the file length, and the loop then copies it
                        // in 4096-byte chunks.
                        out = new ByteArrayOutputStream((int)file.length()); // 创建内存流对象并试图分配流缓冲区的所需的空间。
                        in = new BufferedInputStream(new FileInputStream(file)); // 创建一个新的缓冲输入流，以将数据从指定的输入流读取到内部缓冲区中。
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        while ((len = in.read(buffer, 0, buffer.length)) != -1) { // 将该输入流中的一些字节读入到指定的字节数组中。
                            out.write(buffer, 0, len); // 将指定字节数组中从偏移量0开始的len个字节写入内存流
                        }
                        out.flush(); // 刷新该流缓冲区
                        byte[] file_buff = out.toByteArray(); // 创建一个新分配的缓冲区，其长度和内容都是该流的当前内容的副本
                        in.close();
                        out.close();
                        f.seturl(
                            rft.upload(file_buff, f.getname(), f.getname().substring(f.getname().lastIndexOf(".") + 1)));
                        // The row keeps its id, so save updates it in place with the new url.
                        this.DFSFileRepository.save(f);
                        System.out.println(f.geturl() + "\n上传成功！");
                    } else {
                        System.out.println(f.getuid() + "\n该文件在sharefile中不存在！无法同步");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("上传失败");
                }
            }
        }
        return;
    }

    @Override
    public String uploadFile(byte[] file_buff, String name, String systemname, String tenant) throws Exception {
        String type = "none";
        // The type here starts at the first dot: "a.tar.gz" gives "tar.gz", while a name with no
        // dot or only a leading dot gives "none".
        int dotIndex = name.indexOf(".");
        if (dotIndex > 0) {
            type = name.substring(dotIndex + 1);
        }
        type = type.toLowerCase();
        String newpath = SplitPath.getNewpath(systemname, type, name);
        DFSFile f = DFSFileRepository.getDFSFilebyId(newpath);
        if (null != f) {
            this.deletFile(newpath);
        }
        if (getOnOff()) {
            RsFastdfsTools rft = new RsFastdfsTools();
            if (null != file_buff) {
                Date date = new Date();
                DFSFile fi = new DFSFile();
                fi.setId(newpath);
                fi.setmoudle(systemname);
                fi.setname(name);
                fi.setType(type);
                fi.settenant(tenant);
                fi.seturl(rft.upload(file_buff, name, type));
                fi.setDate(date);
                DFSFileRepository.save(fi);
                return newpath;
            }
            return null;
        } else {
            String naspath = "";
            if ("/".equals(File.separator)) {
                naspath = dfsProps.getNasName();
            } else {
                naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                    + dfsProps.getNasName();
            }
            // The parent is the full path cut just before the last occurrence of name, and name is
            // the child. With naspath "/nas", newpath "/m/p/a.png" and name "a.png", that gives
            // parent "/nas/m/p/" and child "a.png". The index comes from the unconverted string,
            // which has the same length because each "/" is replaced by one character. If name
            // does not occur in newpath, substring throws.
            File dest = new File(
                (naspath + checkRelativePath(newpath).replaceAll("/", Matcher.quoteReplacement(File.separator))).substring(0,
                    (naspath + newpath).lastIndexOf(name)),
                checkRelativePath(name));
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            // writeByteArrayToFile also creates parent folders and overwrites any existing file.
            FileUtils.writeByteArrayToFile(dest, file_buff);
            Date date = new Date();
            DFSFile fi = new DFSFile();
            fi.setId(newpath);
            fi.setmoudle(systemname);
            fi.setname(name);
            fi.setType(type);
            fi.settenant(tenant);
            fi.seturl("-1");
            fi.setDate(date);
            DFSFileRepository.save(fi);
            // The success message is printed only for this NAS branch.
            System.out.println(name + " write complite!!");
            return newpath;
        }
    }

    @Override
    public void uploadFile(byte[] file_buff, String UID, String name, String type, String moudle, String tenant)
        throws Exception {
        type = type.toLowerCase();
        DFSFile f = DFSFileRepository.getDFSFilebyId(UID);
        if (null != f) {
            // The old row and file are removed first, so a null file_buff in DFS mode leaves
            // nothing stored under UID.
            this.deletFile(UID);
        }
        if (getOnOff()) {
            RsFastdfsTools rft = new RsFastdfsTools();
            if (null != file_buff) {
                Date date = new Date();
                DFSFile fi = new DFSFile();
                fi.setId(UID);
                fi.setmoudle(moudle);
                fi.setname(name);
                fi.setType(type);
                fi.settenant(tenant);
                fi.seturl(rft.upload(file_buff, name, type));
                fi.setDate(date);
                DFSFileRepository.save(fi);
            }
        } else {
            String naspath = "";
            if ("/".equals(File.separator)) {
                naspath = dfsProps.getNasName();
            } else {
                naspath = File.separator + File.separator + dfsProps.getNasIp() + File.separator
                    + dfsProps.getNasName();
            }
            // Parent and child are split the same way as in the four-argument byte upload, using
            // UID in place of the derived path, so name must occur in UID.
            File dest = new File(
                (naspath + checkRelativePath(UID).replaceAll("/", Matcher.quoteReplacement(File.separator))).substring(0,
                    (naspath + UID).lastIndexOf(name)),
                checkRelativePath(name));
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            FileUtils.writeByteArrayToFile(dest, file_buff);
            Date date = new Date();
            DFSFile fi = new DFSFile();
            fi.setId(UID);
            fi.setmoudle(moudle);
            fi.setname(name);
            fi.setType(type);
            fi.settenant(tenant);
            fi.seturl("-1");
            fi.setDate(date);
            DFSFileRepository.save(fi);
        }
    }
}
