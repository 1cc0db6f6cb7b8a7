/*
 * Two account categories a user can fall into: new or old.
 */
package com.miui.personalassistant.migration.model

enum class UserType {
    NEW_USER,  // 新账号
    OLD_USER // 老账号
}
