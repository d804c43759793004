package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.SystemSqlFile;

public interface SystemSqlFileService {

    /**
     * The system's file of this type with the highest version, versions compared as numbers; null if it has none.
     */
    SystemSqlFile findOne4MaxVersion(String systemId, String type);

    /**
     * Saves the record; findOne4MaxVersion reads the highest version back per system and type.
     */
    SystemSqlFile save(SystemSqlFile systemSqlFile);
}
