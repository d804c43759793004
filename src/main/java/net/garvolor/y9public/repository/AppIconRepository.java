/*
 * Read-only Spring Data JPA repository for AppIcon records. It searches them by name substring,
 * paged or as a list, and by exact name or exact path.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.AppIcon;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppIconRepository extends JpaRepository<AppIcon, String>, JpaSpecificationExecutor<AppIcon> {

    /**
     * The name is wrapped as %name%, and the Page form also runs a count query for the total.
     */
    @Query("from AppIcon t where t.name like %?1%")
    Page<AppIcon> getAppIconListByName(String name, Pageable page);

    @Query("from AppIcon t where t.name like %?1%")
    List<AppIcon> getAppIconListByName(String appIconname);

    /**
     * The exact-match lookups here and on path return null when nothing matches and throw if more
     * than one row matches.
     */
    @Query("from AppIcon t where t.name=?1")
    AppIcon getAppIconByName(String name);

    @Query("from AppIcon t where t.path = ?1")
    AppIcon findByPath(String path);

}
