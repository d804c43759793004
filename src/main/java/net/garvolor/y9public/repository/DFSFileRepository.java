/*
 * Spring Data JPA repository for DFSFile rows keyed by a String uid. It adds JPQL lookups by uid,
 * url and moudle, a paged moudle query, and update and delete by uid. Reads run in read-only
 * transactions on rsPublicTransactionManager, and the two writing methods reopen theirs as
 * writable.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.DFSFile;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method inherits this read-only transaction unless it declares its own, so any new writing
 * query needs the readOnly = false override.
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface DFSFileRepository extends JpaRepository<DFSFile, String>, JpaSpecificationExecutor<DFSFile> {
    /**
     * Spring Data returns null for a single-entity query that matches no row, and the service
     * checks for that before it deletes or inserts.
     */
    @Query("From DFSFile t where t.uid=?1")
    DFSFile getDFSFilebyId(String id);

    /**
     * Rewrites url, tenant, name, type and moudle of the row whose uid matches, and returns the
     * number of rows changed.
     */
    @Transactional(value = "rsPublicTransactionManager", readOnly = false)
    @Modifying
    @Query("update DFSFile t set t.url=?1, t.tenant=?2,t.name=?3,t.type=?4,t.moudle=?5 where t.uid=?6")
    int updateDFSFilebyId(String url, String tenant, String name, String Type, String moudle, String uid);

    @Transactional(value = "rsPublicTransactionManager", readOnly = false)
    @Modifying
    @Query("delete DFSFile t where t.uid=?1")
    int delDFSFilebyId(String id);

    /**
     * Paging and sort order come from the Pageable, so callers choose the order.
     */
    @Query("from DFSFile t where t.moudle=?1")
    Page<DFSFile> queryFilebymoudle(String moudle, Pageable pageable);

    /**
     * The unpaged twin loads every matching row at once.
     */
    @Query("from DFSFile t where t.moudle=?1")
    List<DFSFile> queryFilebymoudle(String moudle);

    /**
     * With a single-result return type, Spring Data throws if two rows share the url.
     */
    @Query("from DFSFile t where t.url=?1")
    DFSFile queryFilebyurl(String url);
}
