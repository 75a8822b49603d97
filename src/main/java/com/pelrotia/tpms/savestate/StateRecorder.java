package com.pelrotia.tpms.savestate;

public class StateRecorder {

    /**
     * Implemented by the service, which keeps each reported status per tire position.
     */
    public interface OnStateSaved {

        void onStateSaved(
                String positionId, // used to recognize which tire is faulty
                int error, // must be within the status returned by the error detector
                double pressure,
                int temperature,
                boolean signal
        );

    }

    public interface OnStateRestored {
        void onStateRestored();
    }
}
