/*
 * Spring Data JPA repository for MaxNumeration rows, with a derived lookup of the row stored for
 * an entity name; read-only by default.
 */
package net.garvolor.y9public.repository;

import net.garvolor.y9public.entity.MaxNumeration;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface MaxNumerationRepository extends JpaRepository<MaxNumeration, String> {

    MaxNumeration findByEntityname(String entityname);
}
