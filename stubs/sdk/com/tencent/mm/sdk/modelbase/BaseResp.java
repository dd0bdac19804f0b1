// Stand-in for the old WeChat SDK's BaseResp: WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
