/*
 * Stores application publish notices per tenant and decides which of them a given person should be
 * shown. The two save methods create or edit a record and stamp tenant, author and person from the
 * thread-local context, so a current person and tenant must be bound when they run. Most lookups
 * treat a record as active when it was created before and finishes after the reference moment,
 * both bounds exclusive. A comma-separated IDs field limits who sees a notice; in the popup list
 * methods a blank one means everyone. A show log marks that a person has already seen a notice,
 * and several lookups use it to drop that notice.
 */
package net.garvolor.y9public.service.impl;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.model.Person;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.util.Y9BeanUtil;
import net.garvolor.y9public.entity.AppPublishFile;
import net.garvolor.y9public.entity.AppPublishInfo;
import net.garvolor.y9public.entity.AppPublishShowLog;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.repository.AppPublishFileRepository;
import net.garvolor.y9public.repository.AppPublishInfoRepository;
import net.garvolor.y9public.repository.AppPublishShowLogRepository;
import net.garvolor.y9public.service.AppPublishInfoService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("appPublishInfoService")
public class AppPublishInfoServiceImpl implements AppPublishInfoService {

    @Autowired
    private AppPublishInfoRepository appPublishInfoRepository;

    /**
     * Show logs keyed by tenant, person and publish id; a record here hides the notice from that
     * person in the popup lookups.
     */
    @Autowired
    private AppPublishShowLogRepository appPublishShowLogRepository;

    /**
     * Files linked to a record through glbh, ordered by tabIndex; delete removes them along with
     * the record.
     */
    @Autowired
    private AppPublishFileRepository appPublishFileRepository;
    
    @Autowired
	private Y9FileStoreService y9FileStoreService;

    /**
     * Creates a record when info has a blank id, using the caller-supplied infoId as key;
     * otherwise it edits the stored record with that id. On create the passed object itself is
     * saved after creation time, person id, tenant and author are stamped. On update only appName,
     * txt, isPopup, model and type are taken from info. Returns true whenever it finishes.
     */
    @Override
    @Transactional(readOnly = false)
    public boolean saveOrUpdateAppPublishInfo(AppPublishInfo info, String ids, String endTime, String infoId) {
        // SimpleDateFormat is not thread-safe, so a new one is built per call; endTime must match
        // this pattern with a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<AppPublishFile> appPublishFiles = null;
        AppPublishInfo appPublishInfo = null;
        String path = null;
        if ( StringUtils.isBlank(info.getId())) {
            appPublishInfo = info;
            appPublishInfo.setId(infoId);
            appPublishInfo.setCreateTime(new Date());
            appPublishInfo.setPersonID(Y9ThreadLocalHolder.getPerson().getId());
            appPublishInfo.setTenantID(Y9ThreadLocalHolder.getTenantId());
            appPublishInfo.setAuthor(Y9ThreadLocalHolder.getPerson().getName());
            appPublishFiles = appPublishFileRepository.findByGlbhOrderByTabIndex(infoId);
        } else {
            // Precondition: the id names a stored record, since findById gives null for an unknown
            // id and the record is dereferenced straight after.
            appPublishInfo = appPublishInfoRepository.findById(info.getId()).orElse(null);
            appPublishFiles = appPublishFileRepository.findByGlbhOrderByTabIndex(appPublishInfo.getId());

            appPublishInfo.setAppName(info.getAppName());
            appPublishInfo.setTxt(info.getTxt());
            appPublishInfo.setIsPopup(info.getIsPopup());
            appPublishInfo.setModel(info.getModel());
            appPublishInfo.setType(info.getType());
        }
        if (appPublishFiles.size() > 0) {
            for (int i = 0; i < appPublishFiles.size(); i++) {
                if (path == null) {
                    path = appPublishFiles.get(i).getFjdz();
                } else {
                    path += ";" + appPublishFiles.get(i).getFjdz();
                }
            }
        }
        // An endTime that does not parse is only printed. A new record then keeps whatever finish
        // time info carried, an edited one keeps its stored value, and the save still goes ahead.
        try {
            appPublishInfo.setFinishTime(sdf.parse(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // IDs is overwritten on both paths, so passing null or blank here opens the notice to
        // everyone in the popup list methods.
        appPublishInfo.setIDs(ids);
        appPublishInfoRepository.save(appPublishInfo);
        return true;
    }

    /**
     *
     * 查询所有应用发布信息
     *
     * @return
     */
    @Override
    public Page<AppPublishInfo> getAppPublishInfoList(String tenantID, int page, int rows, Sort sort) {
        // page is 1-based for callers and values below 1 are clamped, so page 0 or -3 become 1 and
        // map to Spring's zero-based index 0; rows below 1 make PageRequest.of throw
        // IllegalArgumentException.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows, sort);
        return appPublishInfoRepository.findPageByTenantID(tenantID, pageable);
    }

    /**
     *
     * 获取最新一条应用发布信息
     * @return
     */
    @Override
    public Map<String, Object> getNewPopPublishInfo(String tenantID, String personID, Date today) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Candidates are active at today, newest creation first, so the loop returns the most
            // recent qualifying notice.
            List<AppPublishInfo> infoList = appPublishInfoRepository.findByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByCreateTimeDesc(tenantID,today, today);
            // No candidates gives null, not an empty map; callers must test for null.
            if (infoList.size() == 0) {
                return null;
            }
            // Example: newest first A (model 0), B (model 1, type "1", IDs "p2,p3"), C (model 1,
            // type "0"), none yet shown to p1. A is passed over, B is skipped because p1 is not
            // listed, and C fills the map.
            for (int i = 0; i < infoList.size(); i++) {
                AppPublishInfo a = infoList.get(i);
                // Only records whose model is 1 are considered here; a record for other persons is
                // skipped, and the first other such record decides the result.
                if (a.getModel() == 1) {
                    // A show log means the person has already been shown this notice; unless
                    // isPopup is 1, the whole lookup then ends with null instead of trying older
                    // records.
                    AppPublishShowLog log = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantID,personID, a.getId());
                    if (log != null && a.getIsPopup() != 1) {
                        return null;
                    }
                    if ("1".equals(a.getType())) {//指定人员等级
                        // The split does no trimming: "p1, p2" yields "p1" and " p2", so person p2
                        // would not match. A null IDs throws here, and the catch below turns that
                        // into null.
                        String Ids = a.getIDs();
                        // The comma-separated ids are matched whole.
                        if (Arrays.asList(Ids.split(",")).contains(personID)) {//含有当前人的应用通知
                            // Only id, appName, model, isPopup, url, type and IDs are returned;
                            // txt and the times are left out.
                            map.put("id", a.getId());
                            map.put("appName", a.getAppName());
                            map.put("model", a.getModel());
                            map.put("isPopup", a.getIsPopup());
                            map.put("url", a.getUrl());
                            map.put("type", a.getType());
                            map.put("IDs", a.getIDs());
                            return map;
                        } else {//当前人没的应用通知
                            continue;
                        }
                    } else {//公开等级
                        map.put("id", a.getId());
                        map.put("appName", a.getAppName());
                        map.put("model", a.getModel());
                        map.put("isPopup", a.getIsPopup());
                        map.put("url", a.getUrl());
                        map.put("type", a.getType());
                        map.put("IDs", a.getIDs());
                        return map;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *
     * 按权限获取所有应用发布信息
     * @return
     */
    @Override
    public Page<AppPublishInfo> getPersonPublishInfoList(String tenantID, String personID, int page, int rows, Sort sort) {
        // Same 1-based clamping as getAppPublishInfoList; which records count as visible to
        // personID is decided by the repository query.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows, sort);
        return appPublishInfoRepository.getPublishInfoListByTenantIDAndPersonID(tenantID, personID, pageable);
    }

    /**
     *
     * 获取指定应用发布信息
     * @param id
     * @return
     */
    @Override
    public AppPublishInfo getAppPublishInfo(String id) {
        // An unknown id gives null rather than an exception.
        return appPublishInfoRepository.findById(id).orElse(null);
    }

    /**
     *
     * 新增修改应用发布信息
     * @param info
     * @param endTime
     * @param iconFile
     * @param ids
     * @return
     */
    @Override
    @Transactional(readOnly = false)
    public boolean saveOrUpdate(AppPublishInfo info, String endTime, MultipartFile iconFile, String ids, String infoId) {
        // The current person is read once and supplies both author and person id at the end, so an
        // update re-attributes the record to whoever saves it.
        Person person = Y9ThreadLocalHolder.getPerson();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            iconFile.getBytes();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The finish time is parsed into the incoming info; on update its set fields are copied to
        // the stored record below.
        try {
            Date date = sdf.parse(endTime);
            info.setFinishTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AppPublishInfo appPublishInfo = null;
        //判断是新增还是修改
        if (StringUtils.isBlank(info.getId())) {
            //新增
            //判断图标是否为空
            if (iconFile.isEmpty()) {
                //图标为空
                return false;
            }
            // On create, the incoming object becomes the entity, keyed by infoId and stamped with
            // the current time. The earlier false for an empty icon leaves nothing stored or
            // uploaded.
            appPublishInfo = info;
            appPublishInfo.setId(infoId);
            appPublishInfo.setCreateTime(new Date());
        } else {
            //修改
            appPublishInfo = getAppPublishInfo(info.getId());
            // info.getId() must name a stored record, as getAppPublishInfo returns null otherwise.
            Y9BeanUtil.copyProperties(info, appPublishInfo);
        }
        // An empty icon on update skips the upload and leaves the stored record's icon handling
        // untouched; a non-empty one is uploaded on either path.
        if(!iconFile.isEmpty()){
            try {
                String originalFilename = iconFile.getOriginalFilename();
                // FilenameUtils.getName drops any directory part of the sent name, so
                // "dir/icon.png" is uploaded as "icon.png" under the directory built on the next
                // line.
                String imgName = FilenameUtils.getName(originalFilename);
                String fullPath = Y9FileStore.buildFullPath("risenet-rs-portal", "appPublishIcon");
                y9FileStoreService.uploadFile(iconFile, fullPath, imgName); //上传图标到服务器指定路径
            } catch (Exception e) {
                e.printStackTrace();
                // A failed upload returns false before save, so neither a new nor an edited record
                // is written.
                return false;
            }
        }
        appPublishInfo.setAuthor(person.getName());
        appPublishInfo.setTenantID(Y9ThreadLocalHolder.getTenantId());
        appPublishInfo.setIDs(ids);
        appPublishInfo.setPersonID(person.getId());
        appPublishInfoRepository.save(appPublishInfo);
        return true;
    }

    /**
     *
     * 删除应用发布信息
     * @param id
     */
    @Override
    @Transactional(readOnly = false)
    public void deleteAppPublishInfo(String id) {
        // The record, its linked files and its show logs are removed in one transaction; a runtime
        // exception in any step rolls back all of them under Spring's default rule.
        appPublishInfoRepository.deleteById(id);
        List<AppPublishFile>appPublishFileList = appPublishFileRepository.findByGlbhOrderByTabIndex(id);
        // Linked files are deleted one by one by their own ids; an id with no files leaves this
        // loop empty.
        for(int i=0;i<appPublishFileList.size();i++){
            appPublishFileRepository.deleteById(appPublishFileList.get(i).getId());
        }
        appPublishShowLogRepository.deleteByAppPublishId(id);
    }

    /**
     * 单日的应用推送信息
     * @param date
     * @return
     */
    @Override
    public List<AppPublishInfo> findByDate(Date date) {
        // Unlike the other lookups this one is not limited to a tenant; a record counts when
        // created before date and finishing after it.
        return appPublishInfoRepository.findByCreateTimeLessThanAndFinishTimeGreaterThan(date,date);
    }

    /**
     *
     * 获取弹出一直改变信息列表
     * @return
     */
    @Override
    public List<Map<String,Object>> getAblePopupList(String tenantID,String personID){
        // Model 0 with isPopup 0 are the popup records of this tenant.
        List<AppPublishInfo> appPublishInfoList = appPublishInfoRepository.findByTenantIDAndModelAndIsPopupAndCreateTimeLessThanAndFinishTimeGreaterThan(tenantID,0,0,new Date(),new Date());
        List<Map<String,Object>> list = new ArrayList<>() ;
        // A non-empty IDs limits a record to the listed persons, and an empty or null one shows it
        // to everyone. In both cases a show log for this person hides it.
        for(int i = 0 ; i<appPublishInfoList.size();i++) {
            // isEmpty, not isBlank: an IDs of only spaces takes the list branch here and matches
            // nobody, whereas getAblePopupList2 treats it as everyone.
            if(!StringUtils.isEmpty(appPublishInfoList.get(i).getIDs())){
                String [] IDs = appPublishInfoList.get(i).getIDs().split(",");
                // Each matching entry adds a map, so an id listed twice, as in "p1,p1", puts the
                // same notice in the result twice.
                for(int j=0;j<IDs.length;j++) {
                    if (personID.equals(IDs[j])) {
                        AppPublishShowLog appPublishShowLog = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantID,personID, appPublishInfoList.get(i).getId());
                        if (appPublishShowLog == null) {
                            Map<String,Object> mapPopup = new HashMap<>();
                            mapPopup.put("id", appPublishInfoList.get(i).getId());
                            mapPopup.put("appName", appPublishInfoList.get(i).getAppName());
                            list.add(mapPopup);
                        }
                    }
                }
            } else {
                AppPublishShowLog appPublishShowLog = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantID,personID,appPublishInfoList.get(i).getId());
                if (appPublishShowLog == null) {
                    Map<String,Object> mapPopup = new HashMap<>();
                    mapPopup.put("id", appPublishInfoList.get(i).getId());
                    mapPopup.put("appName", appPublishInfoList.get(i).getAppName());
                    list.add(mapPopup);
                }
            }
        }
        // An empty result is returned as null rather than an empty list.
        if(list.size() == 0){
            return null;
        }
        return list;
    }

    /**
     *
     * 获取不弹框一直改变的信息
     * @return
     */
    @Override
    public List<Map<String,Object>> getNotAblePopupList(String tenantID,String personID){
        // Same query as getAblePopupList but with isPopup 1; the two new Date() values are taken
        // separately as the created-before and finishes-after bounds.
        List<AppPublishInfo> appPublishInfoList = appPublishInfoRepository.findByTenantIDAndModelAndIsPopupAndCreateTimeLessThanAndFinishTimeGreaterThan(tenantID,0,1,new Date(),new Date());
        List<Map<String,Object>> list = new ArrayList<>() ;
        // No show-log check here, so notices stay in the result after the person has seen them.
        // Each entry wraps the whole entity under the key appPublishInfoModel.
        for(int i = 0 ; i<appPublishInfoList.size();i++) {
            if(!StringUtils.isEmpty(appPublishInfoList.get(i).getIDs())){
                String [] IDs = appPublishInfoList.get(i).getIDs().split(",");
                for(int j=0;j<IDs.length;j++) {
                    if (personID.equals(IDs[j])) {
                        Map<String,Object> mapPopup1 = new HashMap<>();
                        mapPopup1.put("appPublishInfoModel", appPublishInfoList.get(i));
                        list.add(mapPopup1);
                    }
                }
            } else {
                Map<String,Object> mapPopup1 = new HashMap<>();
                mapPopup1.put("appPublishInfoModel",appPublishInfoList.get(i));
                list.add(mapPopup1);
            }
        }
        // An empty result is returned as null.
        if(list.size() == 0){
            return null;
        }
        return list;
    }

    /**
     * Same selection as getAblePopupList: model 0, isPopup 0, active now and not yet shown to
     * userId. It returns the entities themselves, and an empty list instead of null when none
     * qualify.
     */
    @Override
    public List<AppPublishInfo> getAblePopupList2(String tenantId, String userId) {
        List<AppPublishInfo> returnList = new ArrayList<>();
        List<AppPublishInfo> appPublishInfoList = appPublishInfoRepository.findByTenantIDAndModelAndIsPopupAndCreateTimeLessThanAndFinishTimeGreaterThan(tenantId,0,0,new Date(),new Date());
        for(AppPublishInfo appPublishInfo: appPublishInfoList) {
            // isBlank here, so an IDs of only spaces also counts as visible to everyone.
            if(StringUtils.isBlank(appPublishInfo.getIDs())){ // 应用通知无书记获取到的人，人员全体可见
                AppPublishShowLog appPublishShowLog = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantId, userId, appPublishInfo.getId());
                if (appPublishShowLog == null) {
                    returnList.add(appPublishInfo);
                }
            } else { //存在书记获取的人
                String[] IDs = appPublishInfo.getIDs().split(",");
                // A duplicated id in the list adds the same entity twice.
                for(String id: IDs) {
                    if (userId.equals(id)) {
                        AppPublishShowLog appPublishShowLog = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantId,userId, appPublishInfo.getId());
                        if (appPublishShowLog == null) {
                            returnList.add(appPublishInfo);
                        }
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Selects model 0, isPopup 1 records like getNotAblePopupList, but also drops any the user
     * already has a show log for. It returns entities, and an empty list when none qualify.
     */
    @Override
    public List<AppPublishInfo> getNotAblePopupList2(String tenantId, String userId) {
        List<AppPublishInfo> returnList = new ArrayList<>();
        List<AppPublishInfo> appPublishInfoList = appPublishInfoRepository.findByTenantIDAndModelAndIsPopupAndCreateTimeLessThanAndFinishTimeGreaterThan(tenantId,0,1,new Date(),new Date());
        for(AppPublishInfo appPublishInfo: appPublishInfoList) {
            if (StringUtils.isBlank(appPublishInfo.getIDs())) { // 应用通知无书记获取到的人，人员全体可见
                AppPublishShowLog appPublishShowLog = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantId, userId, appPublishInfo.getId());
                if (appPublishShowLog == null) {
                    returnList.add(appPublishInfo);
                }
            } else {
                // The ids are compared untrimmed, so " u1" does not match userId u1.
                String[] IDs = appPublishInfo.getIDs().split(",");
                for(String id : IDs) {
                    if (userId.equals(id)) {
                        AppPublishShowLog appPublishShowLog = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantId, userId, appPublishInfo.getId());
                        if (appPublishShowLog == null) {
                            returnList.add(appPublishInfo);
                        }
                    }
                }
            }
        }
        return returnList;
    }
}
