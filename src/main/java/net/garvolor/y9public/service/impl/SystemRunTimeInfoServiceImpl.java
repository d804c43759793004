/*
 * Records the runtime state of systems on servers and tracks SMS alert status for each record.
 * Each method runs in a read-only transaction by default; only saveOrUpdate overrides this to
 * allow writes. saveOrUpdate inserts a freshly built record when the id is blank and otherwise
 * saves the given object as is. The other methods look records up by id or by system name and
 * server IP, list them, or check SMS status by server, system and runtime state.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;
import java.util.List;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.SystemRunTimeInfo;
import net.garvolor.y9public.repository.SystemRunTimeInfoRepository;
import net.garvolor.y9public.service.SystemRunTimeInfoService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("systemRunTimeInfoService")
@Transactional(readOnly = true)
public class SystemRunTimeInfoServiceImpl implements SystemRunTimeInfoService {

    @Autowired
    private SystemRunTimeInfoRepository systemRunTimeInfoRepository;

    @Override
    public Integer checkIsSendSms(String serverIP, String systemName, Integer runtimeState) {
        return systemRunTimeInfoRepository.checkIsSendSms(serverIP, systemName, runtimeState);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(SystemRunTimeInfo srti) {
        String id = srti.getId();
        // A blank id means a new record. Instead of saving srti, a new entity is built that copies
        // only mobile, person name, send time, runtime state, server IP and system name. It also
        // gets its own GUID, the current creation time, and zero for both SMS counters. Any other
        // fields set on srti are dropped, and srti itself receives no id.
        if (StringUtils.isBlank(id)) {
            SystemRunTimeInfo t = new SystemRunTimeInfo();
            t.setId(Y9Guid.genGuid());
            t.setCreateDateTime(new Date());
            t.setIsSendSms(0);
            t.setMobile(srti.getMobile());
            t.setPersonName(srti.getPersonName());
            t.setSendDateTime(srti.getSendDateTime());
            t.setRuntimeState(srti.getRuntimeState());
            t.setServerIP(srti.getServerIP());
            t.setSystemName(srti.getSystemName());
            t.setTimes4SendSms(0);
            systemRunTimeInfoRepository.save(t);
            return;
        }
        // When the id is present, the passed entity is saved whole, including the SMS flag and
        // counter values it carries.
        systemRunTimeInfoRepository.save(srti);
    }

    @Override
    public List<SystemRunTimeInfo> getList() {
        return systemRunTimeInfoRepository.getList();
    }

    @Override
    public SystemRunTimeInfo getSystemRunTimeInfoById(String id) {
        return systemRunTimeInfoRepository.findOne(id);
    }

    @Override
    public SystemRunTimeInfo getSystemRunTimeInfoByName(String systemName, String serverIP) {
        return systemRunTimeInfoRepository.getSystemRunTimeInfoByName(systemName, serverIP);
    }

}
