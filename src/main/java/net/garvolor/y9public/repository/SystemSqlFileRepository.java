/*
 * Spring Data JPA repository for SystemSqlFile rows. The derived finder returns every file of one
 * system and type, with no ordering requested.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.SystemSqlFile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface SystemSqlFileRepository extends JpaRepository<SystemSqlFile, String> {

    List<SystemSqlFile> findBySystemIdAndType(String systemId, String type);
}
