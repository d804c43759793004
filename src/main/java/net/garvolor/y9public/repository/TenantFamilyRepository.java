/*
 * Spring Data repository for TenantFamily rows whose one custom query returns the row with the
 * highest tabIndex, or null when the table is empty.
 */
package net.garvolor.y9public.repository;

import net.garvolor.y9public.entity.TenantFamily;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TenantFamilyRepository extends JpaRepository<TenantFamily, String> {

    /**
     * 获取序号最大的租户组
     * 
     * @return
     */
    TenantFamily findTopByOrderByTabIndexDesc();

}
