/*
 * Spring Data repository for AppPublishFile records whose queries are parsed from the method
 * names, so renaming a method or an entity property it refers to changes or breaks the query.
 * Lookups go by glbh, by uploader name or by uploader id, and the ordered ones sort by tabIndex
 * ascending.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.AppPublishFile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method runs read-only in the rsPublicTransactionManager transaction unless it overrides
 * this, as deleteByUploadId does so that it can write.
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppPublishFileRepository
        extends JpaRepository<AppPublishFile, String>, JpaSpecificationExecutor<AppPublishFile> {

    /**
     * 根据关联编号查询附件信息
     * 
     * @param glbh
     * @return
     */
    List<AppPublishFile> findByGlbhOrderByTabIndex(String glbh);

    /**
     * 根据关联编号 查询符合日期条件的附件信息
     * 
     * @param glbh
     * @param createTime
     * @return
     */
    List<AppPublishFile> findByGlbhAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByTabIndex(String glbh, Date createTime,
            Date finishTime);

    /**
     * 根据上传人姓名查询
     * 
     * @param uploadName
     * @return
     */
    List<AppPublishFile> findByUploadNameOrderByTabIndex(String uploadName);

    /**
     * 根据上传人id进行删除
     * 
     * @param uploadId
     */
    @Modifying
    @Transactional(readOnly = false)
    void deleteByUploadId(String uploadId);

    /**
     * 根据上传人id查询
     * 
     * @param uploadId
     * @return
     */
    List<AppPublishFile> findByUploadId(String uploadId);

    /**
     * Binds nowDate to both bounds, so it returns only files linked to glbh whose window strictly
     * contains that instant; a file whose createTime equals nowDate is left out. Passing the same
     * date twice to the derived three-argument method returns the same rows.
     */
    @Query("from AppPublishFile t where t.glbh=?1 and t.createTime < ?2 and t.finishTime >?2 order by t.tabIndex asc")
    List<AppPublishFile> findAllByGlbh(String glbh, Date nowDate);
}
