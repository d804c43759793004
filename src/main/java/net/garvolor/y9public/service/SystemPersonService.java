package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.SystemPerson;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Paged lookup of system-person records for one system id.
 */
@Service
public interface SystemPersonService {


	/**
	 * 分页查询
	 * @param page
	 * @param rows
	 * @param systemId
	 * @return
	 */
	Page<SystemPerson> findBySystemId(final int page, final int rows,final String systemId);
}
