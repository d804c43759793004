/*
 * Spring Data repository for AppPublishShowLog rows keyed by tenant, person and publish id, used
 * to look up one person's log for a publish and to list or delete all logs of a publish.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.AppPublishShowLog;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppPublishShowLogRepository
        extends JpaRepository<AppPublishShowLog, String>, JpaSpecificationExecutor<AppPublishShowLog> {

    /**
     * Expects at most one match: it returns null when none exists and throws when several rows
     * share the three keys.
     */
    AppPublishShowLog findByTenantIDAndPersonIdAndAppPublishId(String tenantId, String personId, String appPublishId);

    /**
     * Overrides the read-only default so the delete can write; the derived delete first loads the
     * matching rows and then removes them one by one.
     */
    @Transactional(readOnly = false)
    @Modifying
    void deleteByAppPublishId(String appPublishId);

    List<AppPublishShowLog> findByAppPublishId(String appPublishId);

}
