/*
 * Wraps the nullable list of matched companies that requestAutoMatching returns.
 */
package com.miui.personalassistant.service.express.bean

data class CompanyMatchInfo(var matchCompany: List<MatchCompany>?)
