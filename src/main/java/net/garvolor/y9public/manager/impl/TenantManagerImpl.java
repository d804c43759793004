/*
 * Serves tenant and person lookups over RPC by delegating to the tenant, person and tenant family
 * services and converting the returned entities into shared model objects. The model types Tenant,
 * TenantFamily and TenantTree are imported under those simple names, so the entity types are
 * written with their full package names. Only the person lookup checks for null itself. The other
 * methods pass service results straight to the convert utilities, and getRelativeTenantIdList
 * returns the service's id list unchanged.
 */
package net.garvolor.y9public.manager.impl;

import java.util.List;

import javax.annotation.Resource;

import net.garvolor.entity.ORGPerson;
import net.garvolor.model.Person;
import net.garvolor.model.Tenant;
import net.garvolor.model.TenantFamily;
import net.garvolor.model.TenantTree;
import net.garvolor.rpc.tenant.TenantManager;
import net.garvolor.service.ORGPersonService;
import net.garvolor.util.ModelConvertUtil;
import net.garvolor.y9public.service.TenantFamilyService;
import net.garvolor.y9public.service.TenantService;
import net.garvolor.y9public.util.AdminModelConvertUtil;

import org.springframework.stereotype.Component;

@Component("tenantManager4Rpc")
public class TenantManagerImpl implements TenantManager {

    @Resource(name = "tenantService")
    private TenantService tenantService;

    /**
     * The field is named personService but holds the bean named orgPersonService.
     */
    @Resource(name = "orgPersonService")
    private ORGPersonService personService;

    @Resource(name = "tenantFamilyService")
    private TenantFamilyService tenantFamilyService;

    @Override
    public Person getByLoginNameAndTenantID(String loginName, String tenantID) {
        ORGPerson person = personService.getPersonByLoginNameAndTenantID(loginName, tenantID);
        // A missing person returns null before conversion, so the converter never receives null
        // from this method.
        if (person == null) {
            return null;
        }
        return ModelConvertUtil.orgPersonToPerson(person);
    }

    @Override
    public List<Tenant> getAllTenants() {
        List<net.garvolor.y9public.entity.Tenant> tenantEntityList = tenantService.getAllTenants();
        // Uses the list overload of tenantEntityToTenantModel; findOne uses the single-entity
        // overload of the same name.
        return AdminModelConvertUtil.tenantEntityToTenantModel(tenantEntityList);
    }

    @Override
    public List<Tenant> findListByTenantType(Integer tenantType) {
        List<net.garvolor.y9public.entity.Tenant> tenantEntityList = tenantService.findByTenantType(tenantType);
        return AdminModelConvertUtil.tenantEntityToTenantModel(tenantEntityList);
    }

    @Override
    public Tenant findOne(String tenantID) {
        net.garvolor.y9public.entity.Tenant tenantEntity = tenantService.findOne(tenantID);
        // There is no null check here, so whatever findOne returns for an unknown id goes straight
        // to the converter.
        return AdminModelConvertUtil.tenantEntityToTenantModel(tenantEntity);
    }

    @Override
    public List<Tenant> getTenantByTenantName(String tenantName) {
        List<net.garvolor.y9public.entity.Tenant> tenants = tenantService.getTenantByTenantName(tenantName);
        return AdminModelConvertUtil.tenantEntityToTenantModel(tenants);
    }

    @Override
    public List<Tenant> getTenantByLoginName(String loginName) {
        List<net.garvolor.y9public.entity.Tenant> tenants = tenantService.getTenantByLoginName(loginName);
        return AdminModelConvertUtil.tenantEntityToTenantModel(tenants);
    }

    @Override
    public List<String> getRelativeTenantIdList(String tenantId) {
        // The ids come back from the family service without conversion because they are plain
        // strings.
        return tenantFamilyService.getRelativeTenantIdList(tenantId);
    }

    @Override
    public List<TenantFamily> getTenantFamilies() {
        List<net.garvolor.y9public.entity.TenantFamily> tenantFamilies = tenantFamilyService.getTenantFamilies();
        // Tenant families and tenant trees each have their own converter, unlike the tenant
        // methods, which share tenantEntityToTenantModel.
        return AdminModelConvertUtil.convertToTenantFamilyModel(tenantFamilies);
    }

    @Override
    public List<TenantTree> getTenantTrees(String parentId) {
        List<net.garvolor.y9public.entity.TenantTree> tenantTrees = tenantFamilyService.getTenantTrees(parentId);
        return AdminModelConvertUtil.convertToTenantTreeModel(tenantTrees);
    }
}
