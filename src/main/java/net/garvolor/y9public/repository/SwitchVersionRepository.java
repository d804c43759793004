/*
 * Spring Data JPA repository for SwitchVersion settings, declared with Serializable as its id
 * type.
 */
package net.garvolor.y9public.repository;

import java.io.Serializable;

import net.garvolor.y9public.entity.SwitchVersion;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

/**
 * Read-only on rsPublicTransactionManager. The derived findByPersonID returns null when a person
 * has no row and throws if the person has more than one.
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface SwitchVersionRepository extends JpaRepository<SwitchVersion, Serializable>, JpaSpecificationExecutor<SwitchVersion> {

    /**
     * 通过personId查询
     *
     * @param personID
     * @return
     */
    SwitchVersion findByPersonID(String personID);

}
