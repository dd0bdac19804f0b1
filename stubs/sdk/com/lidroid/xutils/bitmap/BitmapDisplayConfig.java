// Stand-in for xUtils 2's BitmapDisplayConfig: how an image is shown (the stand-in keeps nothing).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
