/*
 * Declares the single call that gives the host to use for the next request.
 */
package com.bradanor.velocityweather.Core.Client;

/** Hands out the hosts of one service. */
public interface IHostsController {
    String get();
}
