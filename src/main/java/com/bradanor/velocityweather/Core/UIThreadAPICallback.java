package com.bradanor.velocityweather.Core;

/** An APICallback that the requests call on the main looper. */
public interface UIThreadAPICallback<T> extends APICallback<T> {
}
