// Stand-in for the Baidu Search SDK's TransitRouteResult (never produced here).
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
