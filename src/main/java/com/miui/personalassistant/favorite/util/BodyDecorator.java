/*
 * Builds an HTML page for a favorite by loading a raw template resource and filling its
 * placeholders. The placeholders take an escaped heading-plus-subtitle block, the body text, a
 * background color name and a font size name. Category and app are HTML-escaped and joined into a
 * subtitle only when the escaped heading text is non-empty, and all tabs and newlines are removed
 * from the final string.
 */
package com.miui.personalassistant.favorite.util;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.Util;

public class BodyDecorator {

    /**
     * templateBody fills ${title} and title fills ${body}. title must be non-null, because
     * String.replace throws on a null replacement.
     */
    public static String decorate(Context context,String templateBody,String title,String category, String app, Integer fontSize, String backgroundColorName){

        String titleTmp;

        if(!TextUtils.isEmpty(category)){
            category = TextUtils.htmlEncode(category);
        }
        if(!TextUtils.isEmpty(app)){
            app = TextUtils.htmlEncode(app);
        }

        if(TextUtils.isEmpty(templateBody)){
            titleTmp = "";
        }
        else{
            templateBody = TextUtils.htmlEncode(templateBody);
        }

        if(TextUtils.isEmpty(templateBody)){
            titleTmp = "";
        }
        else if(!TextUtils.isEmpty(category) && !TextUtils.isEmpty(app)){
            // Example: category "video" and app "Foo" give the heading followed by a subtitle div
            // reading "video • Foo".
            titleTmp = templateBody + "<div class=\"mipocket-subtitle\">" + category + " • " + app + "</div>";
        }
        else if(!TextUtils.isEmpty(category) && TextUtils.isEmpty(app)){
            titleTmp = templateBody + "<div class=\"mipocket-subtitle\">" + category + "</div>";
        }
        else if(TextUtils.isEmpty(category) && !TextUtils.isEmpty(app)){
            titleTmp = templateBody + "<div class=\"mipocket-subtitle\">" + app + "</div>";
        }
        else{
            //title current value
            titleTmp = templateBody;
        }

        String fontSizeName = "";

        // Only 0 and 2 map to names; null, 1 or any other value leaves ${fontSize} empty.
        if(null != fontSize){
            if(0 == fontSize){
                fontSizeName = "small";
            }
            else if(2 == fontSize){
                fontSizeName = "large";
            }
        }

        if(null == backgroundColorName){
            backgroundColorName = "";
        }

        // Stripping runs on the substituted result, so tabs and newlines inside inserted text are
        // removed too.
        return loadTemplate(context).replace("${title}", titleTmp).replace("${body}",title).replace("${bgColor}",backgroundColorName).replace("${fontSize}",fontSizeName).replace("\t","").replace("\n","");
    }

    private static String loadTemplate(Context context){
        return Util.inputStream2String(context.getResources().openRawResource(R.raw.favorite_template));
    }
}
