/*
 * Returns one page of a system's SystemPerson records, sorted by id descending.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9public.entity.SystemPerson;
import net.garvolor.y9public.repository.SystemPersonRepository;
import net.garvolor.y9public.service.SystemPersonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.stereotype.Service;

@Service("systemPersonService")
public class SystemPersonServiceImpl implements SystemPersonService {

    @Autowired
    private SystemPersonRepository systemPersonRepository;

    @Override
    public Page<SystemPerson> findBySystemId(int page, int rows, String systemId) {
        // page is 1-based and converted to Spring Data's 0-based index. Page 2 with 10 rows
        // returns records 11 to 20 of that order.
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Direction.DESC, "id"));
        return systemPersonRepository.findBySystemId(systemId, pageable);
    }

}
