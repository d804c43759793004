package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.DFSFile;

import org.springframework.data.domain.Page;
import org.springframework.web.multipart.MultipartFile;

/**
 * File storage that writes either to the distributed file system or to the NAS share, chosen by
 * the dfs enabled switch. In NAS mode the record's url holds "-1".
 */
public interface DFSService {

    /**
     * page is 1-based; the implementation subtracts one before building the Pageable.
     */
    Page< DFSFile> getFilePageList(int page, int rows, String moudle);

    /**
     * 存储文件
     * 
     * @param file 文件
     * @throws Exception 异常
     */
    boolean uploadFile(MultipartFile file, String UID, String name, String Type, String moudle, String tenant)
        throws Exception;

    /**
     * 存储文件
     * 
     * @param file 文件
     * @throws Exception 异常
     */
    void uploadFile(byte[] file, String UID, String name, String Type, String moudle, String tenant) throws Exception;

    /**
     * 删除文件
     * 
     * @param UID 文件ID
     * @return
     */
    boolean deletFile(String UID);

    /**
     * 存储整个文件夹内中文件（不含有文件夹，将指定目录文件夹下文件放在数据库中）跟上传接口接在一起使用。
     * 
     * @param path 需要存储文件的格式。为绝对路径。
     */
    boolean uploadallFile(String moudle, String path);

    /**
     * 删除该系统内的所有对应文件。
     * 
     * @param moudle 文件所属系统
     * @return
     */
    boolean deleteallFile(String moudle);

    /**
     * 输出访问文件路径。 文件服务器：路径为指定路径。 非文件服务器：路径为NAS中的本地文件路径
     * 
     * @param uid 文件id
     * @return
     */
    String getPictureurl(String uid);

    /**
     * UID存储文件
     * 
     * @param path 路径
     * @param moudle 文件所属系统
     * @param tenant 文件所属帐户
     * @return uid
     * @throws Exception 异常
     */
    @Deprecated
    String uploadFile(String path, String moudle, String tenant) throws Exception;

    /**
     * UID存储文件
     * 
     * @param file 文件
     * @param name 文件名称
     * @param type 文件类型
     * @param moudle 文件所属系统
     * @param tenant 文件所属帐户
     * @return uid
     * @throws Exception 异常
     */
    String uploadFile(MultipartFile file, String name, String type, String moudle, String tenant) throws Exception;

    /**
     * UID存储文件
     * 
     * @param file 文件
     * @param name 文件名称
     * @param type 文件类型
     * @param moudle 文件所属系统
     * @param tenant 文件所属帐户
     * @return uid
     * @throws Exception 异常
     */
    @Deprecated
    String uploadFile(byte[] file, String name, String type, String moudle, String tenant) throws Exception;

    /**
     * @param bt 二进制文件
     * @param fileName 文件名称文件类型
     * @param moudle 文件所属系统
     * @param tenant 文件所属帐户
     * @return uid
     * @throws Exception 异常
     */
    String uploadFile(byte[] bt, String fileName, String moudle, String tenant) throws Exception;

    /**
     * 导出整个系统的文件
     *
     * @param path 指定文件夹路径
     * @return
     */
    boolean outallFile(String path);

    /**
     * 获取文件所在服务器路径
     * 
     * @param GUID
     * @return
     */
    String getRemoteURL(String GUID);

    /**
     * 通过URL得到一个UID
     * 
     * @param url
     * @return
     */
    String getuid(String url);

    /**
     * 获取文件存储路径
     * 
     * @param uid 文件id
     * @return 文件存储路径
     */
    String getFilePath(String uid);

    /**
     * 根据share中文件重新上传到服务器生成新的url写入数据库
     */
    void synchronization();

}
