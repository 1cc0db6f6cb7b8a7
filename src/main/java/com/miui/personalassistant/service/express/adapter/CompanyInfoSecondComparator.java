/*
 * Sorts CompanyInfo values by handing every comparison to CompanyPickerAdapter.compareByOrder, so
 * the order-based rule lives in that adapter.
 */
package com.miui.personalassistant.service.express.adapter;

import com.miui.personalassistant.service.express.bean.CompanyInfo;

import java.util.Comparator;

public final class CompanyInfoSecondComparator implements Comparator<CompanyInfo> {

    public final int compare(CompanyInfo expressCompany, CompanyInfo expressCompany2) {
        return CompanyPickerAdapter.compareByOrder(expressCompany, expressCompany2);
    }
}
