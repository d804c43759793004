/*
 * Shared string constants for FastDFS access; UploadThread.geturl replaces TRACKER_NGINX_PORT in
 * upload URLs with the configured HTTP port. Interface fields are implicitly public static final.
 */
package net.garvolor.y9public.dfs.common;

import java.io.Serializable;

public interface Staticwords extends Serializable {

    static final String FILE_DEFAULT_WIDTH = "120";

    static final String FILE_DEFAULT_HEIGHT = "120";

    static final String FILE_DEFAULT_AUTHOR = "Sample Author";

    static final String PROTOCOL = "http://";

    static final String SEPARATOR = ":";

    static final String TRACKER_NGINX_PORT = "8080";

    static final String CLIENT_CONFIG_FILE = "fdfs_client.conf";

}
