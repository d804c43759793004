/*
 * Spring Data JPA repository for UploadFjxx attachment rows. Its one query returns every row whose
 * glbh equals the given value, or an empty list if none does.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.UploadFjxx;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * 附件信息Repository
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface UploadFjxxRepository extends JpaRepository<UploadFjxx, String> {

    @Query("from UploadFjxx u where u.glbh = ?1")
    List<UploadFjxx> getUploadFjxxInfoListById(String glbh);
}
