/*
 * Contract for a view that is handed the presenter driving it.
 */
package com.miui.personalassistant.commute;

public interface BaseView{

    void setPresenter(BasePresenter presenter);
}
