/*
 * Declares how lightning strikes are shown, removed and tidied up after an animation is cancelled,
 * and how a load answers with strikes or a no-data signal.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;

import java.util.List;

public interface LightningStrikesContract {

    interface Presenter {
        void presentLightningStrikes(List<LightningStrike> strikes);

        void removeLightningStrikes();

        void afterCancelAnimation();
    }

    interface LoadLightningStrikesCallback {
        void onLightningStrikesLoaded(List<LightningStrike> lightningStrikes);

        void onDataNotAvailable();
    }
}
