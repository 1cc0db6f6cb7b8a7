/*
 * Passes a click to ResultView.navigateToCompanySelect, which navigates from the clicked view to
 * company selection.
 */
package com.miui.personalassistant.service.express.search;

import android.view.View;

public final class CompanySelectClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    ExpressSearchFragment.ResultView.navigateToCompanySelect(view);
  }
}
