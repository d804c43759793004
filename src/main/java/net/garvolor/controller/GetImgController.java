/*
 * Serves files stored through DFSService under /DFSFile/ URLs: the request path is decoded into a
 * key, the service maps that key to a location, and the content is streamed back as an attachment.
 * Locations containing "http" anywhere are opened as remote URLs and all others as local files.
 * When the service returns a blank location, the method returns without writing anything.
 */
package net.garvolor.controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.y9public.service.DFSService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.util.UriUtils;

@Controller
public class GetImgController {

    @Autowired
    private DFSService dfsservice;

    @RequestMapping(value = "/DFSFile/**")
    public void getpic(HttpServletRequest request, HttpServletResponse response) {
        // The substring keeps the "/DFSFile/" prefix, so a request URL ending in /DFSFile/a/b.png
        // yields the key /DFSFile/a/b.png, with percent escapes turned back into UTF-8 characters.
        String UID = UriUtils.decode(request.getRequestURL().substring(request.getRequestURL().indexOf("/DFSFile/")), "UTF-8");
        String absoluteUrl = dfsservice.getPictureurl(UID);

        if (!StringUtils.isNotBlank(absoluteUrl)) {
            return;
        }

        InputStream in = null;

        if (StringUtils.isNotBlank(absoluteUrl)) {
            try {

                // 如果path包含http则认为是url
                if (absoluteUrl.indexOf("http") >= 0) {

                    // 防止url中文乱码，只对文件名部分进行编码
                    URL url = new URL(absoluteUrl.substring(0, absoluteUrl.lastIndexOf("/") + 1)
                            + URLEncoder.encode(absoluteUrl.substring(absoluteUrl.lastIndexOf("/") + 1), "utf-8"));
                    // Only the last path segment was encoded above, so the scheme and directory
                    // slashes stay intact; URLEncoder also turns spaces in the file name into plus
                    // signs.
                    URLConnection conn = url.openConnection();
                    in = conn.getInputStream();

                } else {
                    in = new FileInputStream(new File(absoluteUrl));
                }
                // 设置接收方式
                response.setHeader("content-disposition",
                        "attachment;filename="
                                + URLEncoder.encode(UID.substring(UID.lastIndexOf("/") + 1), "UTF-8"));

                // 读取输入流并写入到输出流
                int len = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream; the servlet output
                // stream itself is not closed here.
                byte[] buffer = new byte[1024];
                ServletOutputStream outputStream = response.getOutputStream();
                while ((len = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only the input is closed here; in stays null if opening the URL or the file
                // threw, hence the check.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
