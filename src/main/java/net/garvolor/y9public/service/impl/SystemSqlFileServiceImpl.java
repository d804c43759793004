/*
 * Picks the highest-version SQL file record for a system and type, and saves records in a write
 * transaction.
 */
package net.garvolor.y9public.service.impl;

import java.math.BigDecimal;
import java.util.Comparator;

import net.garvolor.y9public.entity.SystemSqlFile;
import net.garvolor.y9public.repository.SystemSqlFileRepository;
import net.garvolor.y9public.service.SystemSqlFileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("systemSqlFileService")
public class SystemSqlFileServiceImpl implements SystemSqlFileService {

    @Autowired
    private SystemSqlFileRepository systemSqlFileRepository;

    @Override
    public SystemSqlFile findOne4MaxVersion(String systemId, String type) {
        // Versions are compared as decimal numbers, not as text, so "10" beats "9" where string
        // order would pick "9". No matching records gives null, and a version that is not a
        // decimal number makes BigDecimal throw NumberFormatException.
        return systemSqlFileRepository.findBySystemIdAndType(systemId, type).stream()
            .max(Comparator.comparing(f -> new BigDecimal(f.getVersion()))).orElse(null);
    }

    @Override
    @Transactional(readOnly = false)
    public SystemSqlFile save(SystemSqlFile systemSqlFile) {
        return systemSqlFileRepository.save(systemSqlFile);
    }
}
