package net.garvolor.y9.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's file helper: splits the text of an SQL script into its statements at each ";"
 * outside quotes, leaving out "--" and block comments (and "#" comments for "mysql").
 */
public class Y9FileUtil {

    public static List<String> loadSql(String content, String dialectName) {
        List<String> list = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        char quote = 0;
        int n = content.length();
        for (int i = 0; i < n; i++) {
            char c = content.charAt(i);
            if (quote != 0) {
                sql.append(c);
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
                sql.append(c);
            } else if (content.startsWith("--", i) || c == '#' && "mysql".equals(dialectName)) {
                int end = content.indexOf('\n', i);
                i = end < 0 ? n : end;
                sql.append('\n');
            } else if (content.startsWith("/*", i)) {
                int end = content.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 1;
                sql.append(' ');
            } else if (c == ';') {
                add(list, sql);
            } else {
                sql.append(c);
            }
        }
        add(list, sql);
        return list;
    }

    private static void add(List<String> list, StringBuilder sql) {
        String s = sql.toString().trim();
        if (!s.isEmpty()) {
            list.add(s);
        }
        sql.setLength(0);
    }
}
