package net.garvolor.y9public.repository;

import net.garvolor.y9public.entity.TenantAppList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface TenantAppListRepository extends JpaRepository<TenantAppList, String>, JpaSpecificationExecutor<TenantAppList> {

    long countByTenantIdAndSystemId(String tenantId, String systemId);
}
