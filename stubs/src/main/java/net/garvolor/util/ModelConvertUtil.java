package net.garvolor.util;

import net.garvolor.entity.ORGPerson;
import net.garvolor.model.Person;
import net.garvolor.model.Resource;
import net.garvolor.model.Role;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.ACRoleNode;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in for the platform's entity-to-model converter: copies the properties of the same name into a new model.
 */
public class ModelConvertUtil {

    public static Resource acResourceToResource(ACResource acResource) {
        Resource resource = new Resource();
        BeanUtils.copyProperties(acResource, resource);
        return resource;
    }

    public static Role acRoleNodeRoleToRole(ACRoleNode acRoleNode) {
        Role role = new Role();
        BeanUtils.copyProperties(acRoleNode, role);
        return role;
    }

    public static Person orgPersonToPerson(ORGPerson orgPerson) {
        Person person = new Person();
        BeanUtils.copyProperties(orgPerson, person);
        return person;
    }
}
