// Stand-in for BlueConic's plugin manager (tracking service): its logger (a).
package com.blueconic.impl;

public final class PluginManager {
    public final Logger a = new Logger();
}
