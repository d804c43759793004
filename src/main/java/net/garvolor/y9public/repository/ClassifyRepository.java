/*
 * Spring Data JPA repository for Classify rows arranged as a tree by parentId, run read-only on
 * the rsPublicTransactionManager.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.Classify;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface ClassifyRepository extends JpaRepository<Classify, String>, JpaSpecificationExecutor<Classify> {

    /**
     * Returns the top-level rows in no set order, unlike the tabIndex-sorted finder below.
     */
    List<Classify> findByParentIdIsNull();

    /**
     * A null parentId becomes an is-null check and returns the top level.
     */
    List<Classify> findByParentIdOrderByTabIndex(String parentId);
}
