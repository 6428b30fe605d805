// Stand-in for Glide's RequestManager (image loading library, not served as a package here): the
// per-lifecycle object that the app's request-manager tree collects.
package com.bumptech.glide;

public class RequestManager {
}
