package net.garvolor.y9.sso;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.model.Person;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.y9.Y9ThreadLocalHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stand-in for the platform's sign-in (SSO): the signed-in tenant and person come from the request headers
 * "y9-tenant-id" and "y9-person-id"; the person's details from the person service. Both are cleared after the request.
 */
@Component
public class Y9SsoStandInFilter extends OncePerRequestFilter {

    public static final String TENANT_HEADER = "y9-tenant-id";
    public static final String PERSON_HEADER = "y9-person-id";

    @Autowired
    private PersonManager personManager;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        String tenantId = request.getHeader(TENANT_HEADER);
        String personId = request.getHeader(PERSON_HEADER);
        try {
            Y9ThreadLocalHolder.setTenantId(tenantId);
            if (personId != null) {
                Person person = personManager.getPerson(tenantId, personId);
                if (person == null) {
                    person = new Person();
                    person.setId(personId);
                    person.setTenantID(tenantId);
                }
                Y9ThreadLocalHolder.setPerson(person);
            }
            chain.doFilter(request, response);
        } finally {
            Y9ThreadLocalHolder.clear();
        }
    }
}
