/*
 * Produces random version 4 UUID strings in the standard hyphenated form.
 */
package com.lanvirio.guoyin.utils;

import java.util.UUID;

/**
 *  唯一识别码
 */

public class GUIDUtils {
    /**
     * 生成新的唯一识别码
     * @return
     */
    public static String getNewGUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
