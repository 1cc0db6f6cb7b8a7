// Stand-in for the MAML engine's Expression (the engine's expression language is not rebuilt):
// an expression here is one term, a number, a quoted text ('...'), a number variable (#name)
// or a text variable (@name) of the theme's Variables; operators and functions are not parsed.
package com.miui.maml.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class Expression {
    private final Variables mVars;
    private final String mTerm;

    private Expression(Variables vars, String term) {
        mVars = vars;
        mTerm = term;
    }

    /** The expression written in [exp], or null when there is none. */
    public static Expression build(Variables vars, String exp) {
        if (TextUtils.isEmpty(exp) || exp.trim().isEmpty()) {
            return null;
        }
        return new Expression(vars, exp.trim());
    }

    /** The comma-separated expressions in [exp] (commas inside quotes or brackets do not split). */
    public static Expression[] buildMultiple(Variables vars, String exp) {
        if (TextUtils.isEmpty(exp)) {
            return null;
        }
        ArrayList<Expression> list = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= exp.length(); i++) {
            char c = i < exp.length() ? exp.charAt(i) : ',';
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                list.add(build(vars, exp.substring(start, Math.min(i, exp.length()))));
                start = i + 1;
            }
        }
        return list.toArray(new Expression[0]);
    }

    public double evaluate() {
        if (mTerm.startsWith("#") || mTerm.startsWith("@")) {
            return mVars != null ? mVars.getDouble(mTerm.substring(1)) : 0;
        }
        if (mTerm.length() >= 2 && mTerm.startsWith("'") && mTerm.endsWith("'")) {
            return Variables.toDouble(mTerm.substring(1, mTerm.length() - 1));
        }
        return Variables.toDouble(mTerm);
    }

    public String evaluateStr() {
        if (mTerm.startsWith("@") || mTerm.startsWith("#")) {
            return mVars != null ? mVars.getString(mTerm.substring(1)) : null;
        }
        if (mTerm.length() >= 2 && mTerm.startsWith("'") && mTerm.endsWith("'")) {
            return mTerm.substring(1, mTerm.length() - 1);
        }
        return mTerm;
    }
}
