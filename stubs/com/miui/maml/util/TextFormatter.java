// Stand-in for the MAML engine's TextFormatter: the text of an element attribute, given as plain
// text or as an expression (the engine's format strings with parameters are not rebuilt).
package com.miui.maml.util;

import android.text.TextUtils;

import com.miui.maml.data.Expression;
import com.miui.maml.data.Variables;

import org.w3c.dom.Element;

public class TextFormatter {
    private final String mText;
    private final Expression mTextExp;

    public TextFormatter(String text, Expression textExp) {
        mText = text;
        mTextExp = textExp;
    }

    /** Reads the text attribute [textAttr], or else the expression attribute [expAttr]. */
    public static TextFormatter fromElement(Variables vars, Element ele, String textAttr, String formatAttr,
            String parasAttr, String expAttr, String formatExpAttr) {
        return new TextFormatter(ele.getAttribute(textAttr), Expression.build(vars, ele.getAttribute(expAttr)));
    }

    public String getText() {
        if (!TextUtils.isEmpty(mText)) {
            return mText;
        }
        return mTextExp != null ? mTextExp.evaluateStr() : null;
    }
}
