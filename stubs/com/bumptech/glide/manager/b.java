// Stand-in for Glide's lifecycle request-manager retriever (obfuscated name b): its map from a
// Lifecycle to the RequestManager kept for it.
package com.bumptech.glide.manager;

import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.RequestManager;

import java.util.HashMap;
import java.util.Map;

public final class b {
    public final Map<Lifecycle, RequestManager> a = new HashMap<>();
}
