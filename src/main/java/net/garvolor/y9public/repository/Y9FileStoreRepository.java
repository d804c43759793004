/*
 * Spring Data JPA repository for Y9FileStore rows. Its derived finder lists stored files that have
 * no stored file name recorded.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.Y9FileStore;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface Y9FileStoreRepository extends JpaRepository<Y9FileStore, String> {

    List<Y9FileStore> findByRealFileNameIsNull();
}
