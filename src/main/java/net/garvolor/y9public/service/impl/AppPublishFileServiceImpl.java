/*
 * Manages the files attached to an app publish record, linked through glbh. Saving an upload
 * stores its bytes in the file store, keeps the stored URL and a Base64 copy, and places the file
 * after the existing ones. The uploader is read from Y9ThreadLocalHolder, so a Person must be
 * bound to the thread first. Deleting a file closes the gap in tabIndex and rebuilds the publish
 * info's path from the files that remain. updateTabindex reorders files by their position in the
 * given array.
 */
package net.garvolor.y9public.service.impl;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jodd.util.Base64;

import net.garvolor.model.Person;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9public.entity.AppPublishFile;
import net.garvolor.y9public.entity.AppPublishInfo;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.repository.AppPublishFileRepository;
import net.garvolor.y9public.repository.AppPublishInfoRepository;
import net.garvolor.y9public.service.AppPublishFileService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service(value = "appPublishFileService")
public class AppPublishFileServiceImpl implements AppPublishFileService {

    @Autowired
    private AppPublishFileRepository appPublishFileRepository;
    @Autowired
    private AppPublishInfoRepository appPublishInfoRepository;
    @Autowired
    private Y9FileStoreService y9FileStoreService;

    @Override
    public List<AppPublishFile> findByGlbhOrderByTabIndex(String glbh) {
        List<AppPublishFile> fjxxInfoList = appPublishFileRepository.findByGlbhOrderByTabIndex(glbh);
        return fjxxInfoList;
    }

    @Override
    @Transactional(readOnly = false)
    public void saveAppPublishFile(AppPublishFile fileInfo, String endTime, MultipartFile upload) {
        // Both endTime here and changeEndTime below must match yyyy-MM-dd HH:mm:ss. Otherwise
        // parsing fails and the finish time is left unset.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        byte[] bytes = null;
        // If reading fails, bytes stays null and the method carries on.
        try {
            bytes = upload.getBytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String fileName = upload.getOriginalFilename();
        Person person = Y9ThreadLocalHolder.getPerson();
        List<AppPublishFile> appPublishFileList = appPublishFileRepository.findByGlbhOrderByTabIndex(fileInfo.getGlbh());
        AppPublishFile appPublishFile = new AppPublishFile();
        // The new file goes after the existing ones: with 3 files already under the glbh, it gets
        // tabIndex 4.
        appPublishFile.setTabIndex(appPublishFileList.size() + 1);
        appPublishFile.setId(UUID.randomUUID().toString());
        // fjdx holds the upload size in bytes, as text.
        appPublishFile.setFjdx(String.valueOf(upload.getSize()));

        if (upload != null && upload.getSize() != 0) {
            String path = null;
            // Every upload goes under the same store folder. FilenameUtils.getName keeps only the
            // file-name part of the original name, dropping any directory prefix.
            String fullPath = Y9FileStore.buildFullPath(new String[] {"risenet-rs-portal", "appPublishIcon"});
            try {
                String id = y9FileStoreService.uploadFile(upload, fullPath, FilenameUtils.getName(fileName));
                Y9FileStore y9FileStore = y9FileStoreService.getById(id);
                path = y9FileStore.getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            appPublishFile.setFjdz(path);
            appPublishFile.setIconData(Base64.encodeToString(bytes));
        }
        appPublishFile.setFjmc(fileName);
        // The extension keeps its leading dot, so "a.png" gives ".png". A name without a dot has
        // an empty extension.
        String hzm = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        appPublishFile.setHzm(hzm);
        try {
            // Formatting and then parsing drops the milliseconds, so createTime is the current
            // time to the second.
            appPublishFile.setCreateTime(df.parse(df.format(new Date())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        appPublishFile.setGlbh(fileInfo.getGlbh());
        appPublishFile.setFjlx("1");
        appPublishFile.setUploadId(person.getId());
        appPublishFile.setUploadName(person.getName());
        appPublishFile.setTenantId(person.getTenantID());
        try {
            // A parse failure is only printed. The record is still saved, with no finish time.
            Date date = df.parse(endTime);
            appPublishFile.setFinishTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        appPublishFileRepository.save(appPublishFile);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveEditAppPublishFile(String id, String changeEndTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AppPublishFile appPublishFile = appPublishFileRepository.findById(id).orElse(null);
        try {
            Date date = new Date();
            // A bad changeEndTime leaves the old finish time in place, and the record is saved
            // again unchanged.
            date = sdf.parse(changeEndTime);
            appPublishFile.setFinishTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        appPublishFileRepository.save(appPublishFile);
    }

    @Override
    @Transactional(readOnly = false)
    public void delFile(String id) {
        AppPublishFile appPublishFile = appPublishFileRepository.findById(id).orElse(null);
        AppPublishInfo appPublishInfo = appPublishInfoRepository.findById(appPublishFile.getGlbh()).orElse(null);
        // With no publish info for the glbh, only the file row is removed. There is no renumbering
        // and no path update.
        if (appPublishInfo == null) {
            appPublishFileRepository.deleteById(id);
            return;
        }
        String path = null;
        // The index is kept before deletion so that the files after it can be shifted up.
        Integer tabIndex = appPublishFile.getTabIndex();
        appPublishFileRepository.deleteById(id);
        List<AppPublishFile> appPublishFiles = appPublishFileRepository.findByGlbhOrderByTabIndex(appPublishInfo.getId());
        for (int i = 0; i < appPublishFiles.size(); i++) {
            // Example: deleting tabIndex 2 from files 1..4 turns 3 and 4 into 2 and 3. Only the
            // rows that change are saved.
            if (appPublishFiles.get(i).getTabIndex() > tabIndex) {
                appPublishFiles.get(i).setTabIndex(appPublishFiles.get(i).getTabIndex() - 1);
                appPublishFileRepository.save(appPublishFiles.get(i));
            }
            // path joins the fjdz of each remaining file, in tabIndex order, with ";" between, as
            // in "u1;u3". It stays null when no files remain.
            if (path == null) {
                path = appPublishFiles.get(i).getFjdz();
            } else {
                path = path + ";" + appPublishFiles.get(i).getFjdz();
            }
        }
        appPublishInfo.setPath(path);
        appPublishInfoRepository.save(appPublishInfo);
    }

    @Override
    public AppPublishFile getAppPublishFile(String id) {
        AppPublishFile appPublishFile = appPublishFileRepository.findById(id).orElse(null);
        return appPublishFile;
    }

    @Override
    @Transactional(readOnly = false)
    public void updateTabindex(String[] appFileIDs) {
        // Array position becomes the order: the first id gets tabIndex 1, the second gets 2, and
        // so on.
        for (int i = 0; i < appFileIDs.length; i++) {
            String id = appFileIDs[i];
            AppPublishFile appPublishFile = appPublishFileRepository.findById(id).orElse(null);
            appPublishFile.setTabIndex(i + 1);
            appPublishFileRepository.save(appPublishFile);
        }
    }

    @Override
    public List<AppPublishFile> findAllByGlbh(String glbh) {
        // The current time is passed to the repository query; how it filters on that time is
        // defined by the repository.
        List<AppPublishFile> appPublishFileList = appPublishFileRepository.findAllByGlbh(glbh, new Date());
        return appPublishFileList;
    }
}
