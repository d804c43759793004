/*
 * Read-only Spring Data JPA repository for MenuPerson rows, which link a person to a menu and
 * carry an isParent marker. It returns either whole MenuPerson rows or just their menuId values.
 * The filters are by person, by person and isParent, or by menu.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.MenuPerson;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface MenuPersonRepository extends JpaRepository<MenuPerson, String>, JpaSpecificationExecutor<MenuPerson> {

    @Query("from MenuPerson mp where mp.personId = ?1")
    List<MenuPerson> findByPersonIdList(String personId);

    @Query("from MenuPerson mp where mp.personId = ?1")
    Page<MenuPerson> findByPersonIdList(String personId, Pageable pageable);

    /**
     * Same query as findByPersonId. Both return the person's menu ids in no defined order, one per
     * link row, so duplicate links give duplicate ids.
     */
    @Query("select mp.menuId from MenuPerson mp where mp.personId = ?1")
    List<String> findMenuIdByPersonId(String personId);

    /**
     * isParent is compared as a String, so the caller must pass the exact stored text.
     */
    @Query("select mp.menuId from MenuPerson mp where mp.personId = ?1 and mp.isParent = ?2")
    List<String> findByPersonIdByIsParent(String personID, String isParent);

    @Query("select mp.menuId from MenuPerson mp where mp.personId = ?1")
    List<String> findByPersonId(String personID);

    /**
     * Single-result lookup: more than one link for the same person and menu makes it throw, and
     * none returns null.
     */
    @Query("from MenuPerson mp where mp.personId = ?1 and mp.menuId = ?2")
    MenuPerson findByPersonIdAndMenuId(String personID, String menuId);

    List<MenuPerson> findByMenuId(String menuId);

    @Query("from MenuPerson mp where mp.personId = ?1 and mp.isParent = ?2")
    List<MenuPerson> findByPersonIdByIsParentList(String personID, String isParent);

}
