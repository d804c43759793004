/*
 * Spring Data JPA repository for SystemPackage rows, each tied to a system through systemEntity
 * and carrying a warVersion, warFile, userId and createTime. Every query is written out in JPQL
 * and runs read-only on the rsPublicTransactionManager.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.SystemPackage;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface SystemPackageRepository extends JpaRepository<SystemPackage, String>, JpaSpecificationExecutor<SystemPackage> {

	//查询系统最新版本
	@Query("from SystemPackage sp where sp.systemEntity.id=?1 and sp.description='最新版本'")
	SystemPackage getSystemPackageBySystemId(String systemId);

	//根据系统id查询版本数量
	@Query("select count(id) from SystemPackage sp where sp.systemEntity.id=?1")
	long countBySystemEntityId(String systemId);

	//列表查询
	@Query("from SystemPackage sp where sp.systemEntity.id=?1 and sp.userId=?2")
	Page<SystemPackage> findPageBySystemEntityIdAndUserId(String systemId, String userId, Pageable pageable);

	//按用户和版本号分页查询
	@Query("from SystemPackage sp where sp.systemEntity.id=?1 and sp.userId=?2 and sp.warVersion=?3")
	Page<SystemPackage> findPageBySystemEntityIdAndUserIdAndWarVersion(String systemId, String userId, String version, Pageable pageable);

	/**
	 * Returns a single result by exact warFile: null if no row matches, and an exception if
	 * several rows share the file.
	 */
	@Query("from SystemPackage sp where sp.warFile=?1")
	SystemPackage findByWarFile(String warFile);

	/**
	 * Despite its name, this also filters by system id, and it matches warVersion exactly, not as
	 * a pattern.
	 */
	@Query("from SystemPackage sp where sp.systemEntity.id=?1 and sp.warVersion=?2")
	Page<SystemPackage> findByWarVersion(String systemId, String version, Pageable pageable);

	/**
	 * Returns the newest packages first, since createTime is sorted descending.
	 */
	@Query("from SystemPackage sp where sp.systemEntity.id=?1 order by createTime DESC")
	List<SystemPackage> findBySystemIdOrderByCreateTimeDESC(String systemId);
	
}
