/*
 * Passes statistics-module debug messages unchanged to Logger.debug.
 */
package com.obdera.stat.log;

import com.obdera.frame.log.Logger;

/**
 * 统计模块日志
 */
public class StatLogger {

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
