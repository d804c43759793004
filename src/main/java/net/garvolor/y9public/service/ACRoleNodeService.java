/*
 * Contract for fetching one ACRoleNode by its id.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.ACRoleNode;

public interface ACRoleNodeService {

    ACRoleNode get(String id);
}
