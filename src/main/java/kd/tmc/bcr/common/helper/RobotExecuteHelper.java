/*
 * Formats a date with a SimpleDateFormat pattern by passing both straight to
 * DateUtils.formatString.
 */
package kd.tmc.bcr.common.helper;

import java.util.Date;

import kd.tmc.bcr.common.util.DateUtils;

/**
 * <p>机器人方案执行辅助类</p>
 */
public class RobotExecuteHelper {

    public static String format(Date date, String pattern) {
        return DateUtils.formatString(date, pattern);
    }
}
