/*
 * Wraps a package-private list of SendPackage entries with no accessors.
 */
package com.miui.personalassistant.service.express.bean;

import java.util.List;

public class SendPackageResponse {

    List<SendPackage> sendPackagesList;
}
