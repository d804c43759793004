/*
 * Declares the operations on ACPersonIconItem records, which are keyed by person, app, system,
 * icon type and tab index. These include single and batch saves, deletes, lookups by those keys,
 * bulk updates, and person-id lookups by app, either whole or as a Spring Data Page. Several
 * lookups return only id strings. getAppmarketIconList instead groups PersonIconItem model objects
 * into lists under string keys. The two sync methods take a tenant id, a person id, and an ordered
 * list of either Y9App objects or string maps.
 */
package net.garvolor.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.ACPersonIconItem;
import net.garvolor.model.PersonIconItem;
import net.garvolor.y9public.entity.resource.Y9App;

import org.springframework.data.domain.Page;

public interface ACPersonIconItemService {

    void batchSaveIconItems(List<ACPersonIconItem> items);

    void buildDeptAppIcon(String deptId);

    void buildPersonalAllAppIcon(String personId);

    void buildPersonalAllAppIconWithoutPerm(String personId);

    void changeDisAble(String id, Boolean flag);

    void delete(ACPersonIconItem acPersonIconItem);

    List<String> getAppIdListByPersonId(String personId);

    List<String> getAppIdListByPersonIdAndSystemId(String personId, String systemId);

    Map<String, ArrayList<PersonIconItem>> getAppmarketIconList(String personId, String systemId, String appName);

    List<ACPersonIconItem> getByPersonId(String personId);

    ACPersonIconItem getByPersonIdAndAppId(String personId, String appId);

    List<ACPersonIconItem> getByPersonIdAndIconType(String personId, Integer iconType);

    List<ACPersonIconItem> getByPersonIdAndShowAble(String personId, Boolean showable);

    List<ACPersonIconItem> getByPersonIdAndSystemId(String personId, String systemId);

    List<ACPersonIconItem> getByPersonIdAndTabIndex(String personId, Integer tabIndex);

    List<ACPersonIconItem> getIconListByPersonIdAndRange(String personId, Integer from, Integer to);

    Integer getMaxIndexByPersonId(String personId);

    List<String> getPersonIdByAppId(String appId);

    /**
     * page and rows are plain ints, while the result is a Spring Data Page of person ids for the
     * given app.
     */
    Page<String> getPersonIdByAppIdPage(int page, int rows, String appId);

    void save(ACPersonIconItem acPersonIconItem);

    /**
     * Unlike save(ACPersonIconItem), this overload builds the record from separate field values
     * and reports a boolean outcome.
     */
    boolean save(String personId, String appId, String appName, String systemId, String systemName, String url,
        Integer iconType);

    /**
     * Same fields as the overload above, plus tabIndex.
     */
    boolean save(String personId, String appId, String appName, String systemId, String systemName, String url,
        Integer iconType, Integer tabIndex);

    /**
     * Takes several app ids for one person in a single array.
     */
    void saveCommApps(String personId, String[] appIds);

    void syncPersonalAppIcons(String tenantId, String personId, List<Y9App> appOrderList);

    void syncPersonalAppIconsByAppOrders(String tenantId, String personId, List<Map<String, String>> appOrderList);

    int updateByPersonIdAndTabIndex(String personId, Integer tabIndex, Integer newIconType, Integer newTabIndex);

    void updateIconOrder(String personId, String appId, Integer from, Integer to);
}
