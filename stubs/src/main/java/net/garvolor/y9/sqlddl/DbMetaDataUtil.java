package net.garvolor.y9.sqlddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

/**
 * Stand-in for the platform's database metadata/DDL helper: names the dialect of a data source and runs a list
 * of DDL statements on it.
 */
public class DbMetaDataUtil {

    /**
     * "mysql" (also for MariaDB), "oracle", "kingbase", or else the lower-cased product name.
     */
    public static String getDatabaseDialectName(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            String product = connection.getMetaData().getDatabaseProductName().toLowerCase();
            if (product.contains("mysql") || product.contains("mariadb")) {
                return "mysql";
            } else if (product.contains("oracle")) {
                return "oracle";
            } else if (product.contains("kingbase")) {
                return "kingbase";
            }
            return product;
        }
    }

    public static void batchExecuteDDL(DataSource dataSource, List<String> sqlList) throws SQLException {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            for (String sql : sqlList) {
                statement.addBatch(sql);
            }
            statement.executeBatch();
        }
    }
}
