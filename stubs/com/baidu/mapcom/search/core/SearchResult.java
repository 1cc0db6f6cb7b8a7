// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.core.SearchResult: a search result's error
// state (NO_ERROR when it found something).
package com.baidu.mapcom.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, PERMISSION_UNFINISHED
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
