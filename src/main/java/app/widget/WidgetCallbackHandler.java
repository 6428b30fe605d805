/*
 * One class stands in for many unrelated callbacks. Each constructor fixes type and fills data and
 * extra, and each interface method casts those two fields to the shapes its callback needs. The
 * accept methods build maps, joined strings, reductions and map markers, and the APICallback
 * methods add JSON to a shared list and count down an operation's latch. The layer callbacks and
 * onWidgetBitmapReady drive the widget configuration screen, while releaseKeyedLock uses a lock
 * map and a pool. Only the two accept methods read type; calling any other method on an instance
 * built for another purpose fails with ClassCastException at the first cast.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Collector;
import com.annimon.stream.Objects;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.BinaryOperator;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Client.Operations.TextProductOperation;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlace;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlacesLayer;
import com.bradanor.velocityweather.Mapbox.OnLayerLoadedCallback;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import locking.WriteLockPool;

import org.json.JSONObject;

import collectors.BiConsumerHolder;
import collectors.ReduceBox;

import text.EditableFactoryHolder;
import text.TextWatcherAdapter;

/**
 * Multi-purpose callback object; {@link #type} selects which of the
 * implemented callbacks it serves and how {@link #data} and
 * {@link #extra} are interpreted.
 */
public final class WidgetCallbackHandler implements APICallback, BiConsumer, Function, Consumer, RequestManagerTreeNode, OnLayerLoadedCallback, OnApplyWindowInsetsListener {

    /**
     * Second payload whose runtime type depends on the constructor: a WriteLockPool for the
     * no-argument form, a float stop array for the gradient forms, a ViewPager for the insets
     * form, or whatever a generic constructor was given.
     */
    public final Object extra;
    /**
     * First payload: the lock HashMap, the int color array, the insets Rect, the EditText, or any
     * object from a generic constructor.
     */
    public final Object data;
    /**
     * Set by each constructor: 0 for the lock registry, 8 for the text watcher, 10 for gradients
     * and 16 for insets. The two generic constructors store whatever number the caller passes.
     */
    public final int type;

    @Override
    public void accept(Object element) {
        // Type 17 places a map marker. Any other type treats extra as a BiConsumerHolder and
        // forwards data as the first argument, which binds data like a partly applied two-argument
        // consumer.
        switch (type) {
            case 17: {
                // A favourite place has loaded (FavoritePlacesLayer.loadFavoritePlace): its marker goes on the layer.
                FavoritePlacesLayer layer = (FavoritePlacesLayer) extra;
                Placemark placemark = (Placemark) data;
                // The new marker is the map key, so looking up a marker later yields this
                // FavoritePlace; the marker sits at the placemark's coordinate and is titled with
                // its full name.
                layer.placesByMarker.put(layer.addMarker(new MarkerOptions().position(placemark.coordinate).title(placemark.fullName)), (FavoritePlace) element);
                return;
            }
            default:
        ((BiConsumerHolder)
      extra).consumer.accept(data, element);
        }
    }

    /**
     * Finishing step for a built string. An empty builder means nothing was collected, so data is
     * returned as it is. Otherwise extra is appended to the builder, which is modified, and the
     * whole builder is returned as a String. Example: builder "x,y" with extra "]" gives "x,y]".
     */
    @Override
    public java.lang.Object apply(java.lang.Object t) {
        java.lang.StringBuilder sb = (java.lang.StringBuilder)
      t;
        if
        (sb.length() == 0)
          return (java.lang.String)
      data;
        return sb.append((java.lang.CharSequence)
      extra).toString();
    }

    /** Recursively collects the request managers of all fragments below the given manager. */
    public void collectFragmentManagers(FragmentManager fm,
              HashSet<RequestManager> managers) {
    List<Fragment> fragments = fm.getFragments();
      int size = fragments.size();
      for (
      int i
     = 0; i
     < size; i
     ++) {
        Fragment fragment = fragments.get(i
    );
    // Recurses before reading this fragment's own entry, so nested managers are added first; the
    // recursion depth equals the fragment nesting depth, and the set drops duplicates.
    collectFragmentManagers(fragment.getChildFragmentManager(), managers);
    com.bumptech.glide.manager.b retriever = (com.bumptech.glide.manager.b) extra;
    Lifecycle lifecycle = fragment.getLifecycle();
    // Throws unless on the main thread. Fragments whose lifecycle has no entry are skipped.
    // Named in full: the Util classes nested in annimon-stream's BiConsumer and Function hide the import.
    com.bumptech.glide.util.Util.assertMainThread();
    RequestManager requestManager = (RequestManager) retriever.a.get(lifecycle);
            if (requestManager != null) {
                managers.add(requestManager);
            }
        }
    }

    /**
     * Counts down without adding anything, so a waiter is released just as on success but the
     * result list has no entry for this request.
     */
    @Override
    public void onError(Error error) {
        ((TextProductOperation) extra).latch.countDown();
    }

    @Override
    public void onLayerLoaded(Source source, Layer layer) {
        // Hands the loaded source and layer, with data cast as a handler, to the activity's
        // snapshot step. The error callback below calls the same step with nulls, so capture goes
        // ahead whether or not the layer loads.
        WidgetConfigActivity.captureSnapshot((WidgetConfigActivity) extra, (WidgetCallbackHandler) data, source, layer);
    }

    @Override
    public void onLayerLoadedError(Exception exception) {
        WidgetConfigActivity.captureSnapshot((WidgetConfigActivity) extra, (WidgetCallbackHandler) data, null, null);
    }

    /**
     * The JSON is added to the list in data before the countdown, so a thread released from await
     * on the latch sees it in the list.
     */
    @Override
    public void onResponse(Object object) {
        JSONObject json = (JSONObject) object;
        ((ArrayList) data).add(json);
        ((TextProductOperation) extra).latch.countDown();
    }

    @Override
    public void accept(Object target, Object element) {
        switch (type) {
            case 2: {
                Map map = (Map) target;
                // Only the value is null-checked; a null key is allowed, because put returning
                // null is read as meaning there was no earlier entry.
                Object key = ((Function) this.data).apply(element);
                Object value = Objects.requireNonNull(((Function) this.extra).apply(element));
                // The put happens first and is undone on a collision, so the map keeps the earlier
                // value when the exception is raised. Example: "ab" and "ac" keyed by their first
                // letter both give 'a', and the second put returns "ab", which is restored before
                // the throw.
                Object previous = map.put(key, value);
                if (previous != null) {
                    map.put(key, previous);
                    throw new IllegalStateException(String.format("Duplicate key %s (attempted merging values %s and %s)",
                            key, previous, value));
                }
                break;
            }

            case 3: {
                StringBuilder builder = (StringBuilder) target;
                CharSequence sequence = (CharSequence) element;
                // An empty builder gets extra once as a lead, and later elements are preceded by
                // data as a separator. Example: extra "[" and data ", " over "a" and "b" give "[a,
                // b".
                if (builder.length() > 0) builder.append((CharSequence) this.data);
                else builder.append((CharSequence) this.extra);
                builder.append(sequence);
                break;
            }

            case 5: {
                ReduceBox reduceBox = (ReduceBox) target;
                BinaryOperator binaryOperator = (BinaryOperator) this.data;
                // Each element is mapped with extra and folded into the box's running value with
                // data's operator, and the box's starting value becomes the first operand.
                // Example: sum over lengths from 0 with "ab" and "c" gives 2, then 3.
                reduceBox.value = binaryOperator.apply(reduceBox.value, ((Function) this.extra).apply(element));
                break;
            }

            default: {
                Map map = (Map) target;
                Collector collector = (Collector) this.extra;
                Object key = Objects.requireNonNull(((Function) this.data).apply(element),
                        "element cannot be mapped to a null key");
                // A group's container is made from the downstream collector's supplier only when
                // its key first appears, and each element is then accumulated into it; this step
                // never calls the collector's finisher.
                Object container = map.get(key);
                if (container == null) {
                    container = collector.supplier().get();
                    map.put(key, container);
                }
                collector.accumulator().accept(container, element);
                break;
            }
        }
    }

    /**
     * Drops one interest in the lock for safeKey. Under this handler's monitor the count goes down
     * by one, and at zero the entry is removed from the map and returned to the pool; the unlock
     * happens after the monitor is left.
     */
    public void releaseKeyedLock(String safeKey) {
        KeyedLock pair;
        synchronized
      (this) {
          // checkNotNull throws when the map has no entry for the key, for example when releasing
          // a key that was never acquired.
          pair = (KeyedLock)
      Preconditions.checkNotNull(((HashMap)
      this.data).get(safeKey));
              int interested = pair.interestedThreads;
              // A count below one means more releases than acquisitions for this key.
              if (interested
      < 1) {
              throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + pair.interestedThreads);
          }
          int updated
       = interested - 1;
          pair.interestedThreads = updated;
          if (updated
       == 0) {
              KeyedLock removed = (KeyedLock)
            ((HashMap)
          this.data).remove(safeKey);
            // The removed entry must be the very one read above; otherwise the map changed under
            // this key, and the method throws without recycling.
            if (removed.equals(pair)) {
                    ((WriteLockPool) this.extra).recycle(removed);
                  } else {
                      throw new IllegalStateException("Removed the wrong lock, expected to remove: " + pair + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                    }
              }
            }
            // Runs on the lock read at the start, whether or not the entry was removed from the
            // map.
            pair.lock.unlock();
    }

    @Override
    public Set<RequestManager> getDescendants() {
    HashSet<RequestManager> descendants = new HashSet<>();
        // data must be the root FragmentManager; each call builds a new set.
        collectFragmentManagers((FragmentManager)
        this.data, descendants);
        return descendants;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ViewPager viewPager = (ViewPager)
        this.extra;
        // The pager applies the insets itself first, and insets it consumed are returned
        // unchanged.
        WindowInsetsCompat applyWindowInsets = ViewCompat.onApplyWindowInsets(view, insets);
        if (applyWindowInsets.isConsumed()) {
            return applyWindowInsets;
        }
        // The Rect from the constructor is overwritten on every call and starts from the pager's
        // own insets.
        Rect rect = (Rect)
        this.data;
        rect.left = applyWindowInsets.getSystemWindowInsetLeft();
        rect.top = applyWindowInsets.getSystemWindowInsetTop();
        rect.right = applyWindowInsets.getSystemWindowInsetRight();
        rect.bottom = applyWindowInsets.getSystemWindowInsetBottom();
        int childCount = viewPager.getChildCount();
        // Every child receives the same insets, and for each side the Rect keeps the smallest
        // value any child left. Example: top 50, with children returning 0 and 50, gives top 0.
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat dispatchApplyWindowInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), applyWindowInsets);
            rect.left = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        // The pager reports those minima as the insets still left over.
        return applyWindowInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    public WidgetCallbackHandler(EditText editText, boolean watcherFlag) {
        this.type = 8;
        this.data = editText;
        // The adapter is kept in extra as well as being registered, so the handler keeps a
        // reference to the watcher it added.
        this.extra = new TextWatcherAdapter(editText, watcherFlag);
        editText.addTextChangedListener((TextWatcher)
      this.extra);
        // Lazily create the shared editable factory once.
        if (EditableFactoryHolder.instance == null) {
      // Checked again under the lock so that two threads passing the first check together build
      // only one holder.
      synchronized (EditableFactoryHolder.instanceLock) {
                if (EditableFactoryHolder.instance == null) {
              EditableFactoryHolder editableFactoryHolder = new EditableFactoryHolder();
              try {
                      // Loads the framework class without initialising it. If loading fails,
                      // watcherClass is left unchanged and the holder is still published.
                      EditableFactoryHolder.watcherClass = java.lang.Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EditableFactoryHolder.class.getClassLoader());
                    } catch (java.lang.Throwable ignored) {
                    }
                    EditableFactoryHolder.instance = editableFactoryHolder;
                }
            }
        }
        // Every EditText set up through this constructor shares the one factory instance.
        editText.setEditableFactory(EditableFactoryHolder.instance);
    }

    public void onWidgetBitmapReady(String bitmapPath) {
        Intent widgetIntent = (Intent) this.data;
        WidgetConfigActivity activity = (WidgetConfigActivity) this.extra;

        // An empty or null path still broadcasts and finishes, just without the widgetBitmap
        // extra.
        if (!TextUtils.isEmpty(bitmapPath)) {
            widgetIntent.putExtra("widgetBitmap", bitmapPath);
        }
        Timer timer = activity.timer;
        // A null timer is skipped.
        if (timer != null) {
            timer.cancel();
        }
        // The broadcast is sent before the result is set and the activity finishes.
        activity.sendBroadcast(widgetIntent);
        
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
        // The result carries the widget id.
        activity.setResult(Activity.RESULT_OK, resultValue);
        activity.finish();
    }

    /**
     * The boolean is never read. The argument order here is data, type, extra, unlike the
     * three-argument constructor below.
     */
    public WidgetCallbackHandler(java.lang.Object data, int type, java.lang.Object extra, boolean overloadMarker) {
       this.type = type;
    this.data = data;
    this.extra = extra;
  }

    public WidgetCallbackHandler(ArrayList<Integer> colors, ArrayList<Float> positions)
    {
     this.type = 10;
      // Both arrays take the length of the colors list. A shorter positions list makes get throw
      // IndexOutOfBoundsException, extra positions are ignored, and a null element in either list
      // throws when unboxed.
      int size = colors.size();
      this.data = new int[size];
        this.extra = new float[size];
      for (int i = 0; i < size; i++) {
        ((int[]) this.data)[i] = colors.get(i).intValue();
      ((float[]) this.extra)[i] = positions.get(i).floatValue();
      }
  }

    /**
     * Argument order is extra, data, type.
     */
    public WidgetCallbackHandler(java.lang.Object extra, java.lang.Object data, int type) {
       this.type = type;
      this.extra = extra;
    this.data = data;
  }

    /**
     * Lock-registry form: data maps each key to its lock for releaseKeyedLock, and extra is the
     * pool that released locks return to.
     */
    public WidgetCallbackHandler() {
        this.type = 0;
        this.data = new HashMap<>();
        this.extra = new WriteLockPool(4);
    }

    public WidgetCallbackHandler(int color0, int color1)
    {
    this.type = 10;
    // Two colors with stops at the start and end.
    this.data = new int[] { color0, color1 };
    this.extra = new float[] { 0.0F, 1.0F };
  }

    public WidgetCallbackHandler(int color0, int color1, int color2) {
       this.type = 10;
    // Three colors, with the middle stop halfway along.
    this.data = new int[] { color0, color1, color2 };
    this.extra = new float[] { 0.0F, 0.5F, 1.0F };
  }

    public WidgetCallbackHandler(ViewPager viewPager) {
        this.type = 16;
        this.extra = viewPager;
        // The single Rect here is reused by every onApplyWindowInsets call.
        this.data = new Rect();
    }
}
