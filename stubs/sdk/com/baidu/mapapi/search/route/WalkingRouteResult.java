// Stand-in for the Baidu Search SDK's WalkingRouteResult (never produced here).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
