/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.miui.personalassistant.service.sports.page.model

interface OnSportsChangedListener {
}
