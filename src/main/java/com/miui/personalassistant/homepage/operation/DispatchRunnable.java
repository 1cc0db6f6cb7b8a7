/*
 * Packages a deferred call as a Runnable: the constructor stores a kind code and two untyped
 * objects, which run casts to the selected call's parameter types.
 */
package com.miui.personalassistant.homepage.operation;

import androidx.constraintlayout.widget.ConstraintLayout;

import miuix.miuixbasewidget.widget.FilterSortView;

// Runs one of two deferred calls, selected by kind.
public final class DispatchRunnable implements Runnable {

  public final int kind;
  public final Object target;
  public final Object argument;

  public DispatchRunnable(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void run() {
    // Kind 0 inserts the card; any other value takes the default branch, and objects that don't
    // match that branch's types throw ClassCastException.
    switch (kind) {
      case 0:
        OperationCardManager.dispatchInsertCard((OperationCardManager) target, (InsertingCard) argument);
        break;
      default:
        FilterSortView.b((FilterSortView) target, (ConstraintLayout.LayoutParams) argument);
        break;
    }
  }
}
