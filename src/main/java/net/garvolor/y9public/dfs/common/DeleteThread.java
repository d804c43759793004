/*
 * Deletes one FastDFS file as a Runnable: the constructor splits the URL into group and remote
 * name, and run passes them to FMUsePool.deleteFile.
 */
package net.garvolor.y9public.dfs.common;

public class DeleteThread implements Runnable {

    private String groupName;

    private String remoteFileName;

    private String url;

    public DeleteThread(String FastdfsUrl) {
        SplitPath sp = new SplitPath(FastdfsUrl);
        sp.splitFastDFSpath();
        groupName = sp.getgroupName();
        remoteFileName = sp.getremoteFileName();
        url = FastdfsUrl;
    }

    @Override
    public void run() {

        try {
            int i = FMUsePool.deleteFile(groupName, remoteFileName);
            // A result of 0 is reported as success; any other result prints nothing.
            if (i == 0) {
                System.out.println(url + " has been deleted!!");
            }
        } catch (Exception e) {

            e.printStackTrace();

            System.out.println("Could not delete zhe file : " + url);

        }

    }

}
