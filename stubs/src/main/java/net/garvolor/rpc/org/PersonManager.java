package net.garvolor.rpc.org;

import net.garvolor.model.Person;

/**
 * Stand-in for the org platform's person service interface.
 */
public interface PersonManager {

    Person getPerson(String tenantId, String personId);

    void removeToAllUsers(String tenantId);
}
