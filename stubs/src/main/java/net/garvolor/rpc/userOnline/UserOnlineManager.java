package net.garvolor.rpc.userOnline;

import net.garvolor.model.User;

/**
 * Stand-in for the platform's online-user RPC interface (served here by RPCUserOnlineManagerImpl over Motan).
 */
public interface UserOnlineManager {

    boolean save(User user);

    void saveAsync(User user);

    Long countByTenantID(String tenantID);
}
