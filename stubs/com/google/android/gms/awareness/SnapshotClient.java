package com.google.android.gms.awareness;

import com.google.android.gms.awareness.snapshot.WeatherResponse;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Stand-in for Google Awareness' SnapshotClient (no version is served; the weather comes from a
// server): answers with the weather given to Awareness.setWeather, and fails while there is none.
public class SnapshotClient {

    SnapshotClient() {
    }

    public Task<WeatherResponse> getWeather() {
        if (Awareness.sWeather == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "No weather reported")));
        }
        return Tasks.forResult(new WeatherResponse(Awareness.sWeather));
    }
}
