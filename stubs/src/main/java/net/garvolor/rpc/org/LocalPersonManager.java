package net.garvolor.rpc.org;

import java.util.List;

import net.garvolor.model.Person;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the org platform's person service: answers from the RS_COMMON_ALLUSER table of the public database.
 */
@Component
public class LocalPersonManager implements PersonManager {

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    @Override
    public Person getPerson(String tenantId, String personId) {
        List<Person> list = jdbcTemplate4Public.query(
            "select personID as id, name, loginName, tenantID, mobile from RS_COMMON_ALLUSER where tenantID=? and personID=?",
            new BeanPropertyRowMapper<Person>(Person.class), tenantId, personId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void removeToAllUsers(String tenantId) {
        jdbcTemplate4Public.update("delete from RS_COMMON_ALLUSER where tenantID=?", tenantId);
    }
}
