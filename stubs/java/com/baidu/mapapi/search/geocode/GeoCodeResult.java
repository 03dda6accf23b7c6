// Stand-in for the Baidu search SDK's GeoCodeResult: never produced here (no forward geocode).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
