package com.autonavi.v2.protocol.ability;

/**
 * 能力监听器
 * 
 *
 */
public interface Listener {
}
