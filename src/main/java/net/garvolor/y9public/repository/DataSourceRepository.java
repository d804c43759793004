/*
 * Spring Data JPA repository for DataSourceDefine rows. It adds a lookup by JNDI name, derived
 * from the method name, and runs in read-only rsPublicTransactionManager transactions.
 */
package net.garvolor.y9public.repository;

import net.garvolor.y9public.entity.DataSourceDefine;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface DataSourceRepository extends JpaRepository<DataSourceDefine, String> {

    DataSourceDefine findByJndiName(String jndiName);
}
