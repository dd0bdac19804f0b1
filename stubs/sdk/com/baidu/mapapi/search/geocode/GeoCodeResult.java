// Stand-in for the Baidu Search SDK's GeoCodeResult (never produced here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
