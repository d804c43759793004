package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGPerson;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the org module's person service: answers from the RS_COMMON_ALLUSER table of the public database.
 */
@Service("orgPersonService")
public class ORGPersonService {

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    public ORGPerson getPersonByLoginNameAndTenantID(String loginName, String tenantID) {
        List<ORGPerson> list = jdbcTemplate4Public.query(
            "select personID as id, name, loginName, tenantID, mobile from RS_COMMON_ALLUSER where loginName=? and tenantID=?",
            new BeanPropertyRowMapper<ORGPerson>(ORGPerson.class), loginName, tenantID);
        return list.isEmpty() ? null : list.get(0);
    }
}
