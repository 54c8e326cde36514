/*
 * Declares an empty class that holds no state and sends nothing.
 */
package com.lanvirio.guoyin.net.server;

public class SerViceDefultServer {
}
