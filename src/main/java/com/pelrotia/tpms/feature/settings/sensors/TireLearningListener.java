package com.pelrotia.tpms.feature.settings.sensors;

/**
 * Steps of learning one tire's sensor: a tire is picked, its sensor id is learned, or the learning
 * is canceled.
 */
public interface TireLearningListener {
    void onTireLearning(String positionId);

    void onSimpleTireLearningComplete(String positionId, String sensorId);

    void onLearningCanceled();
}
