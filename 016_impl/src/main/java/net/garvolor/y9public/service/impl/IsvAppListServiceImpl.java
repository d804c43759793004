/*
 * Lists, searches and updates the review state of ISV application records, always newest first by
 * createTime. Pages are 1-based for callers and converted to Spring's 0-based index.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;

import net.garvolor.y9public.entity.IsvAppList;
import net.garvolor.y9public.repository.IsvAppListRepository;
import net.garvolor.y9public.repository.spec.IsvAppListSpecification;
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

    /**
     * page 0 or below falls back to the first page, so page 0 and page 1 both give index 0.
     */
    @Override
    public Page<IsvAppList> getAppListPage(int page, int rows) {
        Pageable pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows,
            new Sort(Sort.Direction.DESC, "createTime"));
        return isvAppListRepository.findAll(pageable);
    }

    @Override
    public int updateAppList(String verify, String verifyUserName, Date verifyTime, String id) {
        try {
            IsvAppList appList = isvAppListRepository.findById(id).orElse(null);
            appList.setVerify(verify);
            appList.setVerifyUserName(verifyUserName);
            appList.setVerifyTime(verifyTime);
            isvAppListRepository.save(appList);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Page<IsvAppList> getIsvAppSearchList(String name, String status, String startTime, String endTime, int page,
        int rows) {
        // page is clamped to 1 first, so the later guard never changes it; page 3 becomes index 2.
        page = page < 1 ? 1 : page;
        Sort sort = new Sort(Sort.Direction.DESC, "createTime");
        PageRequest pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows, sort);
        // The name, status and time-range strings are handed to IsvAppListSpecification unparsed.
        IsvAppListSpecification<IsvAppList> spec = new IsvAppListSpecification(name, status, startTime, endTime);
        return isvAppListRepository.findAll(spec, pageable);
    }

}
