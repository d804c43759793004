package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.MaxNumeration;

public interface MaxNumerationService {

    /**
     * Looks up the numbering record of one entity kind by its name.
     */
    MaxNumeration findByEntityname(String entityname);

    /**
     * Sets the last number of the entity kind, making its record on first use.
     */
    MaxNumeration saveOrUpdate(String entityname, Integer numeration);
}
