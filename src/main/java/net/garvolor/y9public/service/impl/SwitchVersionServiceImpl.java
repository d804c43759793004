/*
 * Keeps one preference row per person, found by personID, holding a version number, a switch icon
 * and a page style, for the switchVersionService bean. Every save method follows the same upsert:
 * look the person's row up, change and save it if found, otherwise create one with a fresh
 * Y9Guid.genGuid guid and save that. saveSwitchVersion merges a whole object, while the three
 * ByPersonID methods change a single field and leave the others as stored.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9.util.Y9BeanUtil;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.SwitchVersion;
import net.garvolor.y9public.repository.SwitchVersionRepository;
import net.garvolor.y9public.service.SwitchVersionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "switchVersionService")
public class SwitchVersionServiceImpl implements SwitchVersionService {

    @Autowired
    private SwitchVersionRepository switchVersionRepository;

    @Override
    public void saveSwitchVersion(SwitchVersion switchVersion) {
        // The lookup uses the incoming object's personID, so that must be set; a match means the
        // stored row is updated rather than a second row being inserted for the same person.
        SwitchVersion exist = switchVersionRepository.findByPersonID(switchVersion.getPersonID());
        if (exist != null) {
            // Properties are merged through Y9BeanUtil and then the stored row, not the incoming
            // object, is what gets saved.
            Y9BeanUtil.copyProperties(switchVersion, exist);
            switchVersionRepository.save(exist);
        } else {
            // A new row gets a fresh guid here, replacing any guid already set on the incoming
            // object.
            switchVersion.setGuid(Y9Guid.genGuid());
            switchVersionRepository.save(switchVersion);
        }
    }

    @Override
    public SwitchVersion getPersonSwitchVersion(String personID) {
        return switchVersionRepository.findByPersonID(personID);
    }

    @Override
    public void saveSwitchVersionByPersonID(String personID, Integer version) {
        SwitchVersion switchVersion = switchVersionRepository.findByPersonID(personID);
        if (switchVersion == null) {
            // A new row gets only guid, personID and version; icon and page style stay unset until
            // their own save methods run.
            switchVersion = new SwitchVersion();
            switchVersion.setGuid(Y9Guid.genGuid());
            switchVersion.setPersonID(personID);
            switchVersion.setVersion(version);
            switchVersionRepository.save(switchVersion);
        } else {
            // An existing row keeps its icon and page style and only the version changes, e.g. a
            // stored version 1 becomes 2 when 2 is passed.
            switchVersion.setVersion(version);
            switchVersionRepository.save(switchVersion);
        }
    }

    @Override
    public void saveSwitchIconByPersonID(String personID, String switchIcon) {
        SwitchVersion switchVersion = switchVersionRepository.findByPersonID(personID);
        if (switchVersion == null) {
            switchVersion = new SwitchVersion();
            switchVersion.setGuid(Y9Guid.genGuid());
            switchVersion.setPersonID(personID);
            switchVersion.setSwitchIcon(switchIcon);
            switchVersionRepository.save(switchVersion);
        } else {
            switchVersion.setSwitchIcon(switchIcon);
            switchVersionRepository.save(switchVersion);
        }
    }

    @Override
    public void saveSwitchPageStyleByPersonID(String personID, String pageStyle) {
        SwitchVersion switchVersion = switchVersionRepository.findByPersonID(personID);
        if (switchVersion == null) {
            switchVersion = new SwitchVersion();
            switchVersion.setGuid(Y9Guid.genGuid());
            switchVersion.setPersonID(personID);
            switchVersion.setPageStyle(pageStyle);
            switchVersionRepository.save(switchVersion);
        } else {
            switchVersion.setPageStyle(pageStyle);
            switchVersionRepository.save(switchVersion);
        }
    }
}
