/*
 * Presents one SpaghettiPlot by creating a SpaghettiPlotModelPresenter for each of its models.
 * Each one shares this presenter's layer and zIndex and reports point clicks back here. Those
 * clicks are forwarded upward with the owning model attached. removeSpaghettiPlot detaches every
 * listener and clears each model's map objects.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotModel;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.Map.Layer;

import java.util.ArrayList;
import java.util.List;

public class SpaghettiPlotPresenter implements SpaghettiPlotModelPresenter.OnSpaghettiPlotModelPointClickListener {

    public interface OnSpaghettiPlotModelClickListener {
        void onSpaghettiPlotModelClick(SpaghettiPlotPresenter sender, SpaghettiPlotModel model, SpaghettiPlotPoint point);
    }

    /**
     * Left public so the composite presenter can reach each model presenter directly when routing
     * marker select and deselect events.
     */
    public final ArrayList<SpaghettiPlotModelPresenter> modelPresenters = new ArrayList<>();

    public SpaghettiPlot spaghettiPlot;

    public OnSpaghettiPlotModelClickListener clickListener;
    public final Context context;
    public final Layer layer;
    public float zIndex = 0;

    public SpaghettiPlotPresenter(@NonNull Context context,
                                  @NonNull Layer layer,
                                  float zIndex) {
        this.context = context;
        this.layer = layer;
        this.zIndex = zIndex;
    }

    @Nullable
    public SpaghettiPlot getSpaghettiPlot() {
        return this.spaghettiPlot;
    }

    @Override
    public void onSpaghettiPlotModelPointClick(SpaghettiPlotModelPresenter sender, SpaghettiPlotPoint point) {
        if(this.clickListener != null) {
            this.clickListener.onSpaghettiPlotModelClick(this, sender.getModel(), point);
        }
    }

    public void presentSpaghettiPlot(@NonNull final SpaghettiPlot spaghettiPlot) {
        // New model presenters are appended to modelPresenters. Calling this twice without
        // removeSpaghettiPlot keeps the earlier presenters and their map objects.
        this.spaghettiPlot = spaghettiPlot;

        final List<SpaghettiPlotModel> models = this.spaghettiPlot.models;
        for(SpaghettiPlotModel model: models) {
            SpaghettiPlotModelPresenter modelPresenter = new SpaghettiPlotModelPresenter(context, layer, zIndex);
            // Registering before presenting ensures every model presenter in the list reports its
            // point clicks to this presenter.
            modelPresenter.setPointClickListener(this);
            modelPresenter.presentSpaghettiPlotModel(model);
            modelPresenters.add(modelPresenter);
        }
    }

    public void removeSpaghettiPlot() {
        for(SpaghettiPlotModelPresenter modelPresenter: modelPresenters) {
            // The listener is cleared first so a model presenter that is being torn down can no
            // longer call back into this one.
            modelPresenter.setPointClickListener(null);
            modelPresenter.removeSpaghettiPlotModel();
        }
        modelPresenters.clear();
    }

    public void setOnModelClickListener(@Nullable OnSpaghettiPlotModelClickListener listener) {
        this.clickListener = listener;
    }
}
