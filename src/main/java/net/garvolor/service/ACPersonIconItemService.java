package net.garvolor.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.ACPersonIconItem;
import net.garvolor.model.PersonIconItem;
import net.garvolor.y9public.entity.resource.Y9App;

import org.springframework.data.domain.Page;

/**
 * Operations on a person's icon items. Almost every method is scoped by personId and narrowed
 * further by appId, systemId, iconType, tabIndex or showable.
 */
public interface ACPersonIconItemService {

    void batchSaveIconItems(List<ACPersonIconItem> items);

    void buildDeptAppIcon(String personId);

    void buildPersonalAllAppIcon(String personId);

    void buildPersonalAllAppIconWithoutPerm(String personId);

    void changeDisAble(String id, Boolean flag);

    void delete(ACPersonIconItem acPersonIconItem);

    List<String> getAppIdListByPersonId(String personId);

    List<String> getAppIdListByPersonIdAndSystemId(String personId, String systemId);

    Map<String, ArrayList<PersonIconItem>> getAppmarketIconList(String userId, String clientIp, String systemName);

    List<ACPersonIconItem> getByPersonId(String personId);

    ACPersonIconItem getByPersonIdAndAppId(String personId, String appId);

    List<ACPersonIconItem> getByPersonIdAndIconType(String personId, Integer iconType);

    List<ACPersonIconItem> getByPersonIdAndShowAble(String personId, Boolean showable);

    List<ACPersonIconItem> getByPersonIdAndSystemId(String personId, String systemId);

    List<ACPersonIconItem> getByPersonIdAndTabIndex(String personId, Integer tabIndex);

    List<ACPersonIconItem> getIconListByPersonIdAndRange(String personId, Integer start, Integer size);

    Integer getMaxIndexByPersonId(String personId);

    List<String> getPersonIdByAppId(String appId);

    /**
     * page and rows are primitives, so callers must always supply them. The page holds person ids,
     * not icon items.
     */
    Page<String> getPersonIdByAppIdPage(int page, int rows, String appId);

    void save(ACPersonIconItem acPersonIconItem);

    /**
     * Unlike save(ACPersonIconItem), these overloads take the fields separately and return a
     * boolean outcome. This one takes no position index.
     */
    boolean save(String personId, String appId, String bureauId, String appName, String appIconUrl, String appUrl,
        Integer tabIndex);

    /**
     * Same fields as the overload above, plus an explicit index next to tabIndex.
     */
    boolean save(String personId, String appId, String bureauId, String appName, String appIconUrl, String appUrl,
        Integer index, Integer tabIndex);

    void saveCommApps(String personId, String[] appIds);

    void syncPersonalAppIcons(String personId, String clientIp, List<Y9App> apps);

    void syncPersonalAppIconsByAppOrders(String personId, String systemId, List<Map<String, String>> appOrders);

    int updateByPersonIdAndTabIndex(String personId, Integer tabIndex, Integer rows, Integer min);

    void updateIconOrder(String iconItemId, String personId, Integer targetIndex, Integer i);
}
