/*
 * Spring service bean for reminder info that runs in read-only transactions by default and
 * declares no methods of its own.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9public.service.WorkOrderReminderInfoService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
@Service("workOrderReminderInfoService")
public class WorkOrderReminderInfoServiceImpl implements WorkOrderReminderInfoService {

	
}
