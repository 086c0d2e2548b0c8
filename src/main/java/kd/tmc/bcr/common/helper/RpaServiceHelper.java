/*
 * Wraps three read-only HTTP GET calls to an RPA service whose base address comes from the JVM
 * system property named by RPA_URL. Each public method builds a relative query with URL-encoded
 * parameters and hands it to get, which reads the whole response body as UTF-8 text. fastjson then
 * turns that body into a list of maps or a string. An I/O failure is logged and becomes a null
 * body rather than an exception, so callers only see what fastjson makes of null.
 */
package kd.tmc.bcr.common.helper;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * <p>RPA服务接口，服务地址取系统参数 bcr.rpa.url</p>
 */
public class RpaServiceHelper {

    private static final Log logger = LogFactory.getLog(RpaServiceHelper.class);

    public static final String RPA_URL = "bcr.rpa.url";

    /**
     * <p>用户的RPA流程列表，procName 为空时不按名称筛选</p>
     */
    public static List<Map<String, Object>> getProcessList(String userId, String procName) {
        // userId must not be null, because encode passes it to URLEncoder, which fails on null.
        String query = "processes?userId=" + encode(userId);
        // Only null skips the name filter; an empty procName still appends "&procName=" with an
        // empty value.
        if (procName != null) {
            query += "&procName=" + encode(procName);
        }
        return (List) JSON.parseArray(get(query));
    }

    /**
     * <p>可执行该流程的机器人客户端列表</p>
     */
    public static List<Map<String, Object>> getRobotList(String procId) {
        return (List) JSON.parseArray(get("robots?procId=" + encode(procId)));
    }

    /**
     * <p>任务日志地址，未知任务为空</p>
     */
    public static String getTaskLogUrl(String taskId) {
        // The body is parsed as a JSON string value, so quotes are removed; a JSON null body gives
        // null, which the next line turns into "".
        String url = JSON.parseObject(get("tasklog?taskId=" + encode(taskId)), String.class);
        return url == null ? "" : url;
    }

    private static String get(String query) {
        // If bcr.rpa.url is unset, the address becomes "null/processes?..." and the URL
        // constructor throws MalformedURLException, an IOException, so it is logged and null is
        // returned.
        try (InputStream in = new URL(System.getProperty(RPA_URL) + "/" + query).openStream()) {
            // Lines are joined with "\n", so line breaks inside the body survive but a trailing
            // newline is dropped.
            return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));
        } catch (IOException e) {
            logger.error("RPA request failed: " + query, e);
            return null;
        }
    }

    /**
     * The "UTF-8" overload declares UnsupportedEncodingException, an IOException; it is rethrown
     * unchecked so the query builders need no throws clause.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
