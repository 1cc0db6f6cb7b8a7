/*
 * States a ConfigTask's configTaskState moves through; new tasks start in IDLE.
 */
package com.xiaomi.cloudconfigsdk.model

enum class ConfigTaskState {
    IDLE, DOWNLOAD, SUCCESS, ERROR, STOP, CANCEL;
}
