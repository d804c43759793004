/*
 * Converts persistence entities (systems, tenants, apps, app icons, tenant families and tenant
 * trees) into the model classes with the same simple names. Each converter creates a fresh model
 * and lets Spring's BeanUtils.copyProperties copy every property whose name and type match. Each
 * list method walks its input once and returns a new ArrayList in the same order, so an empty
 * input gives an empty list. The methods keep no state and never call one another. Properties
 * present on only one side are left at the model's defaults.
 */
package net.garvolor.y9public.util;

import java.util.ArrayList;
import java.util.List;

import net.garvolor.model.AdminSystem;
import net.garvolor.model.App;
import net.garvolor.model.AppIcon;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.entity.TenantFamily;
import net.garvolor.y9public.entity.TenantTree;

import org.springframework.beans.BeanUtils;

public class AdminModelConvertUtil {
   /**
    * Only this converter maps a null entity to null; the other single-entity converters hand null
    * straight to BeanUtils.
    */
   public static AdminSystem systemEntityToSystemManager(SystemEntity systemEntity) {
      if(systemEntity==null) {
         return null;
      }
      AdminSystem  systemManager=new AdminSystem (); 
      // The copy is shallow, so nested objects and collections end up shared between the entity
      // and the model.
      BeanUtils.copyProperties(systemEntity, systemManager);
      return systemManager;
   }
   
   /**
    * A null list throws NullPointerException at the loop. The result holds one model per entity,
    * so three tenant entities in give three models out.
    */
   public static List<net.garvolor.model.Tenant> tenantEntityToTenantModel(List<Tenant> tenantEntityList) {
      List<net.garvolor.model.Tenant> tenants=new ArrayList<net.garvolor.model.Tenant>();
      for(Tenant tenantEntity:tenantEntityList){
         net.garvolor.model.Tenant tenant=new net.garvolor.model.Tenant();
         BeanUtils.copyProperties(tenantEntity, tenant);
         tenants.add(tenant);
      }
      return tenants;
   }
   
   /**
    * This is the single-entity counterpart of the list overload above, and unlike
    * systemEntityToSystemManager it has no null check.
    */
   public static net.garvolor.model.Tenant tenantEntityToTenantModel(Tenant tenantEntity) {
      net.garvolor.model.Tenant tenant=new net.garvolor.model.Tenant();
      BeanUtils.copyProperties(tenantEntity, tenant);
      return tenant;
   }
   
   public static App appToAppModel(net.garvolor.y9public.entity.App app) {
      App  appModel=new App(); 
      BeanUtils.copyProperties(app, appModel);
      return appModel;
   }
   
   public static List<App> appListToAppModelList(List<net.garvolor.y9public.entity.App> appList) {
      List<App> appModelList=new ArrayList<App>();
      App appModel=null;
      for(net.garvolor.y9public.entity.App app:appList){
         // A new App is made on each pass, so every list element is a distinct object even though
         // the variable is declared outside the loop.
         appModel=new App(); 
         BeanUtils.copyProperties(app, appModel);
         appModelList.add(appModel);
      }
      return appModelList;
   }
   
   /**
    * This overloads appToAppModel by parameter type, so passing an icon entity selects this
    * version.
    */
   public static AppIcon appToAppModel(net.garvolor.y9public.entity.AppIcon appIcon) {
      AppIcon  appIconModel=new AppIcon(); 
      BeanUtils.copyProperties(appIcon, appIconModel);
      return appIconModel;
   }
   
   public static List<AppIcon> appIconListToAppIconModelList(List<net.garvolor.y9public.entity.AppIcon> appIconList) {
      List<AppIcon> appIconModelList=new ArrayList<AppIcon>();
      AppIcon appIconModel=null;
      for(net.garvolor.y9public.entity.AppIcon appIcon:appIconList){
         appIconModel=new AppIcon(); 
         BeanUtils.copyProperties(appIcon, appIconModel);
         appIconModelList.add(appIconModel);
      }
      return appIconModelList;
   }
   
    /**
     * 转化成租户家族模型
     *
     * @param tenantFamilyEntityList 租户家族实体列表
     * @return 租户家族模型列表
     */
    public static List<net.garvolor.model.TenantFamily> convertToTenantFamilyModel(List<TenantFamily> tenantFamilyEntityList) {
        List<net.garvolor.model.TenantFamily> tenantFamilies = new ArrayList<>();
        // A null list fails here at the loop; entities are neither filtered nor deduplicated.
        for (TenantFamily tenantFamilyEntity : tenantFamilyEntityList) {
            net.garvolor.model.TenantFamily tenantFamily = new net.garvolor.model.TenantFamily();
            BeanUtils.copyProperties(tenantFamilyEntity, tenantFamily);
            tenantFamilies.add(tenantFamily);
        }
        return tenantFamilies;
    }
    
    /**
     * 转化成租户树模型
     *
     * @param tenantTreeEntityList 租户树实体列表
     * @return 租户树模型列表
     */
    public static List<net.garvolor.model.TenantTree> convertToTenantTreeModel(List<TenantTree> tenantTreeEntityList) {
        List<net.garvolor.model.TenantTree> tenantTrees = new ArrayList<>();
        // Trees are copied one by one in input order, and duplicates in the input stay duplicated
        // in the output.
        for (TenantTree tenantTreeEntity : tenantTreeEntityList) {
            net.garvolor.model.TenantTree tenantTree = new net.garvolor.model.TenantTree();
            BeanUtils.copyProperties(tenantTreeEntity, tenantTree);
            tenantTrees.add(tenantTree);
        }
        return tenantTrees;
    }
}
