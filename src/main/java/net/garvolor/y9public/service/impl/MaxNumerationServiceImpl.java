/*
 * Keeps one numbering record per entity name: it reads the record by name, and it writes a number
 * for a name in a write transaction, creating the record on first use.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.MaxNumeration;
import net.garvolor.y9public.repository.MaxNumerationRepository;
import net.garvolor.y9public.service.MaxNumerationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("maxNumerationService")
public class MaxNumerationServiceImpl implements MaxNumerationService {

    @Autowired
    private MaxNumerationRepository maxNumerationRepository;

    @Override
    public MaxNumeration findByEntityname(String entityname) {
        return maxNumerationRepository.findByEntityname(entityname);
    }

    @Override
    @Transactional(readOnly = false)
    public MaxNumeration saveOrUpdate(String entityname, Integer numeration) {
        MaxNumeration maxNumeration = maxNumerationRepository.findByEntityname(entityname);
        // With no record for this name yet, a new one gets a fresh guid id and the name; otherwise
        // the found record is updated in place.
        if (maxNumeration == null) {
            maxNumeration = new MaxNumeration();
            maxNumeration.setId(Y9Guid.genGuid());
            maxNumeration.setEntityname(entityname);
        }
        // The stored number is replaced, not incremented: saving 5 for a name that holds 7 leaves
        // 5.
        maxNumeration.setNumeration(numeration);
        return maxNumerationRepository.save(maxNumeration);
    }
}
