/*
 * Keeps the app's own permission name for push messages, in a nested permission class laid out
 * like Android's Manifest.permission.
 */
package com.lanvirio.guoyin;

/**
 * 记录基础的权限标示
 */

public final  class Manifest {
    public static final class permission {
        /**
         * 消息推送权限标示
         */
        public static final String JPUSH_MESSAGE = "com.lanvirio.guoyin.permission.JPUSH_MESSAGE";
    }
}
