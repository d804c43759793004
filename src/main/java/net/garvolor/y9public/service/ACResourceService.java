/*
 * Contract for fetching one ACResource by its id.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.ACResource;

public interface ACResourceService {

    ACResource get(String id);
}
