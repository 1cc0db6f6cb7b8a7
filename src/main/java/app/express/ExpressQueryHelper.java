/*
 * Serves the AiExpressHandler.Operator role with two lookups. findExpress scans the cached express
 * list for an entry whose key or order number equals the given string. searchCompanies filters a
 * bundled asset list of courier companies by case-insensitive substring. Both read their data
 * fresh on each call, and only the application context is kept between calls.
 */
package app.express;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ai.assistant.AiExpressHandler;

import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.utils.FileUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  按单号查找快递，按关键词搜索快递公司
 */
public final class ExpressQueryHelper implements AiExpressHandler.Operator {

    public final Context context;

    public ExpressQueryHelper(@NonNull final Context context) {
        super();
        this.context = context.getApplicationContext();
    }


    @Nullable
    public final ExpressEntry findExpress(@NonNull String string) {
        List<ExpressEntry> expressList = Cache.getLatestExpressList(context, 90);
        if (expressList == null) {
            return null;
        }
        // The first match in list order is returned; the method returns null when the cache yields
        // null or nothing matches.
        for (ExpressEntry express : expressList) {
            if (TextUtils.equals(string, express.getKey()) || TextUtils.equals(string, express.getOrderNumber())) {
                return express;
            }
        }
        return null;
    }


    @NonNull
    public final JSONArray searchCompanies(@NonNull String string) {
        try {
            // Read company data from local JSON file
            String json = FileUtil.readAsset(context, "express_company_list.json");
            JSONArray companyArray = new JSONArray(json);
            
            // 过滤匹配关键词的快递公司
            JSONArray matchedCompanies = new JSONArray();
            // Both the keyword and each name and code are lowercased, so "ab" matches the name
            // "Cab Express"; an empty keyword is contained in every string and returns the whole
            // list.
            String keyword = string.toLowerCase();
            
            for (int i = 0; i < companyArray.length(); i++) {
                JSONObject company = companyArray.getJSONObject(i);
                // Missing fields default to the empty string, which only an empty keyword matches.
                String name = company.optString("name", "");
                String code = company.optString("cpCode", "");
                
                if (name.toLowerCase().contains(keyword) || code.toLowerCase().contains(keyword)) {
                    JSONObject matched = new JSONObject();
                    matched.put("name", name);
                    // The result renames cpCode to "code" and holds only the name and the code.
                    matched.put("code", code);
                    matchedCompanies.put(matched);
                }
            }
            
            return matchedCompanies;
            
        } catch (Exception ex) {
            // Any failure, such as an unreadable asset or malformed JSON, yields an empty array,
            // so callers cannot tell an error from no match.
            return new JSONArray();
        }
    }
}
