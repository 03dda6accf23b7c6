// Stand-in for the Baidu search SDK's SuggestionSearch: only held as a field type by the app.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
}
