// Stand-in for the Baidu search SDK's SuggestionResult: never produced here.
package com.baidu.mapapi.search.sug;

public class SuggestionResult {
}
