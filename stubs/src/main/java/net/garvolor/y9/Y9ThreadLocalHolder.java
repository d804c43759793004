package net.garvolor.y9;

import net.garvolor.model.Person;

/**
 * Stand-in for the platform's Y9ThreadLocalHolder: the signed-in tenant and person of the current request,
 * filled by the sign-in stand-in filter {@link net.garvolor.y9.sso.Y9SsoStandInFilter}.
 */
public class Y9ThreadLocalHolder {

    private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<String>();
    private static final ThreadLocal<Person> PERSON = new ThreadLocal<Person>();

    public static String getTenantId() {
        return TENANT_ID.get();
    }

    public static void setTenantId(String tenantId) {
        TENANT_ID.set(tenantId);
    }

    public static Person getPerson() {
        return PERSON.get();
    }

    public static void setPerson(Person person) {
        PERSON.set(person);
    }

    public static void clear() {
        TENANT_ID.remove();
        PERSON.remove();
    }
}
