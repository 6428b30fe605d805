// Part of the stand-in for the Mapbox annotation plugin: the one touch listener of a map view that
// drags the draggable symbols of all its SymbolManagers. A touch that starts on such a symbol and
// moves past the touch slop drags it: the symbol follows the finger, and the manager's drag
// listeners hear the start, each move and the finish. Other touches go on to the map view.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mapbox.mapboxsdk.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class SymbolDragger implements View.OnTouchListener {
    private static final Map<MapView, SymbolDragger> DRAGGERS = new WeakHashMap<>();
    private final List<SymbolManager> managers = new ArrayList<>();
    private final int touchSlop;
    private SymbolManager manager;
    private Symbol symbol;
    private boolean dragging;
    private float downX;
    private float downY;

    private SymbolDragger(MapView mapView) {
        touchSlop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
    }

    static void attach(MapView mapView, SymbolManager manager) {
        SymbolDragger dragger = DRAGGERS.get(mapView);
        if (dragger == null) {
            dragger = new SymbolDragger(mapView);
            DRAGGERS.put(mapView, dragger);
            mapView.setOnTouchListener(dragger);
        }
        dragger.managers.add(manager);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                symbol = null;
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                for (SymbolManager candidate : managers) {
                    symbol = candidate.symbolAt(new PointF(downX, downY), true);
                    manager = candidate;
                    if (symbol != null) break;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (symbol == null || (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop)) {
                    return false;
                }
                if (!dragging) {
                    dragging = true;
                    // The map view stops treating this touch as a tap or a long press.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                    for (OnSymbolDragListener listener : new ArrayList<>(manager.dragListeners)) listener.onAnnotationDragStarted(symbol);
                }
                symbol.latLng = manager.map.getProjection().fromScreenLocation(new PointF(event.getX(), event.getY()));
                manager.updateSource();
                for (OnSymbolDragListener listener : new ArrayList<>(manager.dragListeners)) listener.onAnnotationDrag(symbol);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                for (OnSymbolDragListener listener : new ArrayList<>(manager.dragListeners)) listener.onAnnotationDragFinished(symbol);
                symbol = null;
                return true;
            default:
                return false;
        }
    }
}
