/*
 * Serves the ISV application list for the isvAppListService bean: a newest-first paged listing and
 * a verification update, both handed to IsvAppListRepository.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;

import net.garvolor.y9public.entity.IsvAppList;
import net.garvolor.y9public.repository.IsvAppListRepository;
import net.garvolor.y9public.service.IsvAppListService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service(value = "isvAppListService")
public class IsvAppListServiceImpl implements IsvAppListService {

    @Autowired
    private IsvAppListRepository isvAppListRepository;

    @Override
    public Page<IsvAppList> getAppListPage(int page, int rows) {
        // The 1-based page becomes Spring's 0-based index, and rows are sorted by createTime
        // descending, so page 1 holds the most recently created entries.
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.DESC, "createTime"));
        return isvAppListRepository.findAll(pageable);
    }

    @Override
    public int updateAppList(String verify, String verifyUserName, Date verifyTime, String id) {
        // Passes the verify value, verifier name, time and target id to the repository and returns
        // its int result unchanged.
        return isvAppListRepository.updateAppList(verify, verifyUserName, verifyTime, id);
    }

}
