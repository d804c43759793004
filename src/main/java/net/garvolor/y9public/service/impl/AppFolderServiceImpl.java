/*
 * Reads app folders, either one page at a time sorted by ascending createDateTime or singly by id.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9public.entity.AppFolder;
import net.garvolor.y9public.repository.AppFolderRepository;
import net.garvolor.y9public.service.AppFolderService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service("appFolderSerivce")
public class AppFolderServiceImpl implements AppFolderService {

    @Autowired
    private AppFolderRepository appFolderRepository;

    @Override
    public Page<AppFolder> findAllAppFolder(int page, int rows) {
        // Callers count pages from 1, and values below 1 become 1. PageRequest then gets page - 1,
        // so page 3 reads zero-based page 2.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "createDateTime"));
        return appFolderRepository.findAll(pageable);
    }

    @Override
    public AppFolder findByAppFolderId(String appFolderId) {
        // Returns null when no folder has this id.
        return appFolderRepository.findById(appFolderId).orElse(null);
    }

}
