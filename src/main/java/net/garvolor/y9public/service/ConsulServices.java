/*
 * Declares save-or-update, paged listing filtered by user and name, and lookup and delete by id
 * for Consul records.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.Consul;

import org.springframework.data.domain.Page;

/**
 * @description:oa Consul服务类
 */
public interface ConsulServices {

    Consul saveOrUpdate(Consul consul);

    Page<Consul> getConsulList(String user, String name, Integer page_index, Integer page_size);

    void deleteById(String id);

    Consul findById(String id);

}
