/*
 * Runs a trip screen that shows a map, follows the device location, draws the route driven, and
 * shows trip duration, idle ("free") time, distance, average speed, local weather and a tire
 * warning icon. onViewCreated builds the activity-recognition, location request and settings
 * objects; onResume starts location updates and preference listening, and onPause undoes both.
 * Each location fix goes through the LocationCallback, which moves the camera, draws a segment
 * while a trip runs, and refetches weather when the geocoded city changes. The start and reset
 * buttons drive istatus, bstart and bpause; a one-second Timer posts to ActivityHistoryHandler,
 * which counts duration. Stored activity detections set isMoving, which starts or stops the
 * CountDownTimer that counts idle time.
 */
package com.pelrotia.tpms.feature.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.WeatherResponse;
import com.google.android.gms.awareness.state.Weather;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.main.monitoring.FragmentMain;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.WarningTire;
import com.pelrotia.tpms.service.location.DetectedActivitiesIntentService;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.LocationUtil;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.draridor.chopsticks.U;

/**
 * Also listens to default shared preferences so that new activity detections written there
 * re-evaluate the moving state while the screen is resumed.
 */
public class FragmentGoogleMap extends Fragment implements View.OnClickListener, OnMapReadyCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "FragmentGoogleMap";

    /**
     * The MapView saves its own state into a nested Bundle under this key, kept apart from the
     * fragment's own keys.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Request code given to startResolutionForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Activity recognition is asked for detections every 5000 ms, delivered to
     * DetectedActivitiesIntentService.
     */
    static final long DETECTION_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Minimum distance between two locations, in meters, for a location update to be processed.
     */
    private static final float DISTANCE_TOLERANCE = 0;

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * 86400 seconds is 24 hours; both the duration counter and the displayed idle time are capped
     * at this value.
     */
    private static final long MAX_COUNT_SECONDS = 86400;

    private ActivityRecognitionClient mActivityRecognitionClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;
    /**
     * Tracks the status of the location updates request.
     */
    private Boolean mRequestingLocationUpdates;
    /**
     * Used for checking whether the device has the needed location settings.
     */
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Built once in createLocationCallback; the same instance is passed to both
     * requestLocationUpdates and removeLocationUpdates so removal matches the request.
     */
    private LocationCallback mLocationCallback;
    /**
     * Latest fix from the callback; saved to and restored from the instance state Bundle.
     */
    private Location mCurrentLocation;
    /**
     * The previously processed location.
     */
    private Location mLastLocation;
    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient mSettingsClient;
    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Time when the location was updated represented as a String.
     */
    private String mLastUpdateTime;
    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * True only while a trip is running: set by start or resume, cleared by pause and reset.
     * Segments, distance and the idle timer depend on it.
     */
    private boolean bstart;
    /**
     * When true the camera follows each fix; a drag gesture on the map clears it and the
     * my-location button sets it again.
     */
    private boolean keepTracking = true;
    private TextView tv_speed;
    private TextView tv_duration;
    private TextView tv_pausetime;
    private TextView tv_distance;
    /**
     * Seconds of running trip time, increased by one per handler tick while running and not
     * paused; reset to 0 by resetTotalTimer.
     */
    private long ltimeSeconds = 0;
    /**
     * Set on pause and cleared on start, resume and reset; a paused trip stops both the duration
     * count and the idle timer.
     */
    private boolean bpause = false;
    private long lpausetime = 0;
    /**
     * Accumulated route length in meters, counted only for fixes received while isMoving is true.
     */
    private double ddistance = 0.0;
    /**
     * Average speed in meters per hour; divided by 1000 for display in km/h.
     */
    private double dspeed = 0.0;
    /**
     * One-second Timer for the duration count; null whenever no trip has been started since the
     * last reset.
     */
    private Timer timer = null;
    private Runnable mTicker;
    private boolean isConnect = false;
    /**
     * Geocoded "area locality" text of the last fix used for weather; empty until a fix geocodes
     * to an address, so weather is fetched on the first fix that does.
     */
    private String lastGeocoder = "";
    /**
     * Start button state: 0 = not started or reset, 1 = running, 2 = paused.
     */
    private int istatus;
    private Button bnt_start;
    private Button bnt_reset;
    private boolean bgetwet = false;
    public TextView tv_temp;
    public double dtemp = 0;
    public ImageView img_w_photo;
    public String strimageurl = null;
    public Bitmap bmImg = null;
    private LatLng oldLatLng;
    BroadcastReceiver receiver;
    PreferenceHelper helper;
    LinearLayout.LayoutParams params;
    private ImageView img_e_photo = null;
    /**
     * Last computed overall tire state; starts at 99 and is replaced by HEALTHY or ERROR_PRESSURE
     * in onStateRestored.
     */
    private int allTireStatus = 99;
    IntentFilter filter;
    /**
     * Result of the latest activity evaluation in updateDetectedActivities.
     */
    private boolean isMoving = false;
    private ActivityHistoryHandler mHandler;
    /**
     * Non-null only while an idle span is being counted.
     */
    private CountDownTimer freeTimer = null;
    /**
     * Sum of the idle spans already finished; the span in progress is added when the idle timer
     * stops.
     */
    private long totalFreeTimeInSeconds = 0;
    /**
     * Whole seconds elapsed in the idle span currently being counted.
     */
    private long timerCountDown = 0;

    /**
     * Shows dtemp truncated toward zero with a Celsius sign, e.g. 23.8 becomes "23°C", and the
     * bitmap held in bmImg.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            String strtemp = (int) dtemp + "\u00b0C";
            tv_temp.setText(strtemp);
            img_w_photo.setImageBitmap(bmImg);
        }
    };

    //region createLifeOfCycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler holds the fragment weakly, so queued tick messages do not keep a destroyed
        // fragment alive.
        mHandler = new ActivityHistoryHandler(this);
        helper = new PreferenceHelper(getActivity());
        // The warning receiver only reacts to this one action.
        filter = new IntentFilter(Constants.ACTION.send_status);
        // A new fragment instance always starts with no running trip.
        bstart = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mMapView = view.findViewById(R.id.map);
        // MapView needs its lifecycle forwarded by hand; onCreate must come before getMapAsync and
        // the other lifecycle calls.
        mMapView.onCreate(mapViewBundle);
        // onMapReady sets mMap later; until then mMap is null.
        mMapView.getMapAsync(this);
        istatus = 0;
        bnt_start = view.findViewById(R.id.bnt_start);
        bnt_reset = view.findViewById(R.id.bnt_reset);
        bnt_start.setOnClickListener(createOnStartButtonClickedListener());
        bnt_reset.setOnClickListener(createOnResetButtonClickedListener());
        tv_speed = view.findViewById(R.id.tv_speed);
        tv_duration = view.findViewById(R.id.tv_duration);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_pausetime = view.findViewById(R.id.tv_pausetime);
        tv_temp = view.findViewById(R.id.tv_temp);
        img_w_photo = view.findViewById(R.id.img_w_photo);
        img_e_photo = view.findViewById(R.id.img_e_photo);
        img_e_photo.setImageResource(R.drawable.ic_press_notice_dark_yellow);
        img_e_photo.setOnClickListener(this);
        // Initial texts match those written by the reset button, so a fresh screen and a reset
        // screen look the same.
        String strduration = getResources().getString(R.string.duration) + "\n " + "00 h 00 m";
        String strpausetime = getResources().getString(R.string.free_time) + "\n " + "00 h 00 m";
        String strdistance = getResources().getString(R.string.distance) + "\n " + "0.0 km";
        tv_duration.setText(strduration);
        tv_pausetime.setText(strpausetime);
        tv_speed.setText(String.format("%s\n 0.0 km/h", getString(R.string.map_speedometer)));
        tv_distance.setText(strdistance);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Update values using data stored in the Bundle.
        updateValuesFromBundle(savedInstanceState);
        // The PendingIntent targets the detection service; on success the stored detections are
        // read once right away.
        mActivityRecognitionClient = new ActivityRecognitionClient(getActivity());
        Task<Void> task = mActivityRecognitionClient.requestActivityUpdates(DETECTION_INTERVAL_IN_MILLISECONDS, // interval in milliseconds
                getActivityDetectionPendingIntent());
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                updateDetectedActivities();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Activity Recognition Failure");
            }
        });
        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // createLocationRequest must run before buildLocationSettingsRequest, because the settings
        // request is built from mLocationRequest.
        mSettingsClient = LocationServices.getSettingsClient(getActivity());
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        // Created here but registered only between onResume and onPause.
        receiver = createWarnReceiver();
    }

    /*将获取天气信息的代码封装在一个方法中*/
    @SuppressLint("MissingPermission")
    private void getCurrentWeather() {
        /*fragment是getActivity，要在activity中调用snapshotClient*/
        Awareness.getSnapshotClient(getActivity())
                .getWeather()
                .addOnSuccessListener(new OnSuccessListener<WeatherResponse>() {
                    @Override
                    public void onSuccess(WeatherResponse weatherResponse) {
                        // The weather snapshot is read here and used inside the UI runnable below.
                        final Weather mWeather = weatherResponse.getWeather();

                        //UI thread runOnUiThread Weather
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The unit follows the first vehicle profile's setting, and the
                                // suffix below is chosen from the same value.
                                int degreeType = Weather.CELSIUS;
                                List<ProfileVehicle> profile = helper.getProfileList();
                                // Fahrenheit is used when the first vehicle profile has a temperature
                                // unit other than TEMPERATURE_C. With no profiles it stays Celsius.
                                if (!CollectionUtils.isEmpty(profile) && profile.get(0).getMonitorData()
                                                .getTemperatureUnit() != Constants.MONITORING.TEMPERATURE_C)
                                    degreeType = Weather.FAHRENHEIT;
                                double temperature = mWeather.getTemperature(degreeType);
                                // The cast truncates toward zero: 21.7 becomes 21 and -3.6 becomes
                                // -3.
                                int mTemperatureInt = (int) temperature;
                                int[] mConditions = mWeather.getConditions();
                                String str = String.valueOf(mTemperatureInt);
                                str += (degreeType == Weather.CELSIUS ? "\u00b0C" : "\u02daF");
                                tv_temp.setText(str);
                                setWeatherIcon(mConditions);
                            }
                        });
                        U.log(TAG, "Weather: " + mWeather);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {//如果天气信息失败
                        Log.e(TAG, "Could not get weather: " + e);
                    }
                });
    }

    /**
     * Picks a weather icon from the reported conditions and shows it.
     */
    private void setWeatherIcon(int[] conditions) {
        // -1 means no icon was chosen; in that case the current image is left as it is.
        int weatherResource = -1;
        // Holds the first of clear, rainy, snowy or cloudy that was seen; later conditions only
        // combine with it and never replace it. For [CLOUDY, CLEAR] the result is cloudy_s_sunny;
        // for [RAINY, CLOUDY] it stays rain.
        int lastWeatherResoucePriority = -1;
        // Fog, ice and storm override anything chosen before and end the loop at once, so [CLEAR,
        // FOGGY, RAINY] shows fog.
        boolean matched = false;
        for (int condition : conditions) {
            if (matched) {
                break;
            }
            switch (condition) {
                // Combination icons do not update the priority, so with CLEAR first each later
                // rain, snow or cloud overwrites the previous combination: [CLEAR, RAINY, CLOUDY]
                // ends with sunny_s_cloudy.
                case Weather.CONDITION_CLEAR:
                    if (lastWeatherResoucePriority == -1) //晴天優先於其他狀況
                    {
                        weatherResource = R.drawable.ic_weather_sunny;
                        lastWeatherResoucePriority = Weather.CONDITION_CLEAR;
                    } else if (lastWeatherResoucePriority == Weather.CONDITION_CLOUDY) {
                        weatherResource = R.drawable.ic_weather_cloudy_s_sunny;
                    } else if (lastWeatherResoucePriority == Weather.CONDITION_RAINY) {
                        weatherResource = R.drawable.ic_weather_rain_s_sunny;
                    } else if (lastWeatherResoucePriority == Weather.CONDITION_SNOWY) {
                        weatherResource = R.drawable.ic_weather_snow_s_sunny;
                    }
                    break;
                case Weather.CONDITION_RAINY:
                    if (lastWeatherResoucePriority == -1) //下雨優先 雪 陰天
                    {
                        weatherResource = R.drawable.ic_weather_rain;
                        lastWeatherResoucePriority = Weather.CONDITION_RAINY;
                    } else if (lastWeatherResoucePriority == Weather.CONDITION_CLEAR) {
                        weatherResource = R.drawable.ic_weather_sunny_s_rain;
                    }
                    break;
                case Weather.CONDITION_SNOWY:
                    if (lastWeatherResoucePriority == -1) //雪和陰天看先偵測到
                    {
                        weatherResource = R.drawable.ic_weather_snow;
                        lastWeatherResoucePriority = Weather.CONDITION_SNOWY;
                    } else if (lastWeatherResoucePriority == Weather.CONDITION_CLEAR) {
                        weatherResource = R.drawable.ic_weather_sunny_s_snow;
                    }
                    break;
                case Weather.CONDITION_CLOUDY:
                    if (lastWeatherResoucePriority == -1) //雪和陰天看先偵測到
                    {
                        weatherResource = R.drawable.ic_weather_cloudy;
                        lastWeatherResoucePriority = Weather.CONDITION_CLOUDY;
                    } else if (lastWeatherResoucePriority == Weather.CONDITION_CLEAR) {
                        weatherResource = R.drawable.ic_weather_sunny_s_cloudy;
                    }
                    break;
                case Weather.CONDITION_FOGGY:
                    weatherResource = R.drawable.ic_weather_fog;
                    matched = true;
                    break;
                case Weather.CONDITION_ICY:
                    weatherResource = R.drawable.ic_weather_sleet;
                    matched = true;
                    break;
                case Weather.CONDITION_STORMY:
                    weatherResource = R.drawable.ic_weather_thunderstorms;
                    matched = true;
                    break;
                default:
                    break;

            }
        }
        // An empty array or only unknown conditions keep the image already shown.
        if (weatherResource != -1) {
            img_w_photo.setImageResource(weatherResource);
        }
    }

    /**
     * Gets a PendingIntent to be sent for each activity detection.
     */
    private PendingIntent getActivityDetectionPendingIntent() {
        Intent intent = new Intent(getActivity(), DetectedActivitiesIntentService.class);
        // The same intent and request code 0 are rebuilt in onDestroy, so that PendingIntent
        // matches the one used to request updates and removal works.
        return PendingIntent.getService(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Processes the list of freshly detected activities, decides whether the user is moving and
     * starts or stops the idle (free time) timer accordingly.
     */
    protected void updateDetectedActivities() {
        // Detections are read from the JSON string another component stores in default shared
        // preferences; an empty string is the default when nothing is stored.
        ArrayList<DetectedActivity> detectedActivities = LocationUtil.detectedActivitiesFromJson(
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getString(LocationUtil.KEY_DETECTED_ACTIVITIES, ""));
        // Maps activity type to confidence; if a type appears twice, the later entry wins.
        HashMap<Integer, Integer> detectedActivitiesMap = new HashMap<>();
        for (DetectedActivity activity : detectedActivities) {
            detectedActivitiesMap.put(activity.getType(), activity.getConfidence());
        }
        // Monitored activities that were not detected get a confidence of 0.
        ArrayList<Integer> tempActivityConfidenceList = new ArrayList<>();
        // Confidences are kept in the order of MONITORED_ACTIVITIES, with 0 for any type not
        // detected.
        for (int i = 0; i < LocationUtil.MONITORED_ACTIVITIES.length; i++) {
            int confidence = detectedActivitiesMap.containsKey(LocationUtil.MONITORED_ACTIVITIES[i]) ?
                    detectedActivitiesMap.get(LocationUtil.MONITORED_ACTIVITIES[i]) : 0;
            tempActivityConfidenceList.add(confidence);
        }
        boolean tempIsMoving = false;
        for (int confidence : tempActivityConfidenceList) {
            // Any monitored activity with a confidence above REQUEST_CONFIDENT_LEVEL (75) counts
            // as moving. The test is strict, so exactly 75 is not enough.
            if (confidence > LocationUtil.REQUEST_CONFIDENT_LEVEL) {
                tempIsMoving = true;
                break;
            }
        }
        // Stored before the timer logic so setUpPolyLineAndSpeedometer sees the same value.
        isMoving = tempIsMoving;
        U.log(TAG, "isMoving = " + isMoving);
        // Pausing comes first: the running idle span is folded into the total and the timer
        // stopped. Example: total 100 s with the timer at 42 s gives 142 s.
        if (bpause && freeTimer != null) {
            totalFreeTimeInSeconds += timerCountDown;
            freeTimer.cancel();
            freeTimer = null;
        } else if (isMoving) {
            // accumulate the idle time and stop the idle timer
            if (bstart && freeTimer != null) {
                totalFreeTimeInSeconds += timerCountDown;
                freeTimer.cancel();
                freeTimer = null;
            }
        } else {
            // A new idle timer starts only when a trip is running and none is active, so each idle
            // span has exactly one timer and its count restarts at 0.
            if (bstart && freeTimer == null) {
                freeTimer = getCountUpFreeTimer();
                freeTimer.start();
            }
        }
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // With no saved state the fields keep their defaults; each key is read only if present.
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        KEY_REQUESTING_LOCATION_UPDATES);
            }
            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            // Update the value of mLastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
        }
    }

    /**
     * Sets up the location request with a 5 second interval and high accuracy priority.
     */
    private void createLocationRequest() {
        // Asks for high-accuracy fixes about every 5000 ms and at most every 2500 ms.
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A batch may hold several fixes; only the newest is used.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                LatLng currLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                // The city and weather are fetched only while lastGeocoder is empty; if geocoding
                // finds no address it stays empty and is retried on the next fix.
                if (TextUtils.isEmpty(lastGeocoder)) {
                    lastGeocoder = getGeocoderString(mCurrentLocation); // First record city
                    getCurrentWeather(); // First get weather
                }
                // The first fix only centres the camera and becomes the reference point; with no
                // previous point there is no segment or distance to add.
                if (mLastLocation == null) {
                    mLastLocation = mCurrentLocation;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(currLatLng)      // Sets the center of the map to location user
                            .zoom(16)                   // Sets the zoom
                            .bearing(mCurrentLocation.getBearing())                // Sets the orientation of the camera to current bearing
                            .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    return;
                }
                // 比較兩次的GPS Location差異
                float distance = mLastLocation.distanceTo(mCurrentLocation);
                // With DISTANCE_TOLERANCE at 0 and distanceTo never negative, every fix after the
                // first takes this branch.
                if (distance >= DISTANCE_TOLERANCE) {
                    if (keepTracking) {
                        CameraPosition cameraPosition2 = new CameraPosition.Builder()
                                .target(currLatLng)      // Sets the center of the map to location user
                                .zoom(16)                   // Sets the zoom
                                .bearing(mCurrentLocation.getBearing())                // Sets the orientation of the camera to current bearing
                                .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                                .build();                   // Creates a CameraPosition from the builder
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition2));
                    }
                    // Segments and distance are added only while the trip is running; the camera
                    // and weather still update when it is not.
                    if (bstart) {
                        try {
                            final LatLng lastLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                            // Exceptions from drawing or updating the text are printed and
                            // dropped, so the reference point below still advances.
                            setUpPolyLineAndSpeedometer(lastLatLng, currLatLng, distance);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String geocoderStr = getGeocoderString(mCurrentLocation);
                    // Any change in the geocoded text, including a change to or from "error",
                    // refetches the weather.
                    if (!TextUtils.isEmpty(lastGeocoder) && !lastGeocoder.equals(geocoderStr)) {
                        getCurrentWeather(); // Refresh weather when the city changes
                        lastGeocoder = geocoderStr;
                    }
                    // The current fix becomes the reference for the next distance, so each segment
                    // joins two consecutive processed fixes.
                    mLastLocation = mCurrentLocation;
                }
            }
        };
    }

    /**
     * Uses a {@link LocationSettingsRequest.Builder} to build
     * a {@link LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    private void stopLocationUpdates() {
        // Nothing to remove unless startLocationUpdates set the flag.
        if (!mRequestingLocationUpdates) {
            return;
        }
        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The flag clears only after removal completes, so it briefly stays true
                        // after this call returns.
                        mRequestingLocationUpdates = false;
                    }
                });
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void startLocationUpdates() {
        // Set before the settings check finishes, so stopLocationUpdates attempts removal even if
        // updates were never registered.
        mRequestingLocationUpdates = true;
        // Begin by checking if the device has the necessary location settings.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");

                        // Runs only once the device settings satisfy the request; the callback is
                        // delivered on the looper of the thread running this listener.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The settings check fails with an ApiException whose status code chooses
                        // how to react.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The system can offer a dialog to change the settings; its result
                            // comes back with REQUEST_CHECK_SETTINGS.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                // The settings cannot be fixed from the app, so the flag is
                                // cleared and no removal is attempted later.
                                mRequestingLocationUpdates = false;
                        }
                    }
                });
    }

    //endregion

    //region updateUI functions
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // RESULT_OK only logs; no request is made here, so updates start on a later
            // startLocationUpdates call.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(TAG, "User agreed to make required location settings changes.");
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "User chose not to make required location settings changes.");
                    // A declined dialog means no updates are running, so stopLocationUpdates skips
                    // removal.
                    mRequestingLocationUpdates = false;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Re-evaluate the moving state when new detected activities are stored.
        if (key.equals(LocationUtil.KEY_DETECTED_ACTIVITIES)) {
            // Runs on every write of the detections key while the listener is registered from
            // onResume to onPause.
            updateDetectedActivities();
        }
    }

    public void onStateRestored() {
        // Called from onResume and the warning receiver; before the view exists there is no icon
        // to update.
        if (img_e_photo == null) {
            return;
        }
        // The blink flags line up by index with the tire warnings; the first tire with both a
        // warning and a set flag makes the icon yellow and the status ERROR_PRESSURE.
        boolean[] BlinkCheck = helper.getCheckState();
        WarningTire[] mWarningList = helper.getTireState();
        if (BlinkCheck != null && mWarningList != null) {
            for (int i = 0; i < mWarningList.length; i++) {
                if (mWarningList[i] != null && BlinkCheck[i]) {
                    img_e_photo.setImageResource(R.drawable.ic_press_notice_yellow);
                    allTireStatus = Constants.STATUS.ERROR_PRESSURE;
                    return;
                }
            }
            // Reached only when no tire matched; if either array is null, the icon and status are
            // left unchanged.
            img_e_photo.setImageResource(R.drawable.ic_press_notice_green);
            allTireStatus = Constants.STATUS.HEALTHY;
        }
    }
    //endregion

    //region Listener

    /**
     * OnClickListener for start Button
     *
     * @return createOnStartButtonClickedListener
     */
    private Button.OnClickListener createOnStartButtonClickedListener() {
        return new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // State machine: 0 starts the trip and timer (to 1), 1 pauses (to 2), 2 resumes
                // (to 1).
                if (istatus == 2) { //回复
                    bstart = true;
                    bnt_start.setText(getResources().getString(R.string.pause));
                    istatus = 1;
                    bpause = false;
                } else if (istatus == 1) { //暂停
                    bstart = false;
                    bnt_start.setText(getResources().getString(R.string.continues));
                    istatus = 2;
                    bpause = true;
                } else if (istatus == 0) {
                    bstart = true;
                    bnt_start.setText(getResources().getString(R.string.pause));
                    istatus = 1;
                    bpause = false;
                    // The Timer is created only on the first start after a reset; pause and resume
                    // keep it running and rely on bstart and bpause in the handler.
                    if (timer == null) {
                        // A new TimerTask is built each time because java.util.Timer rejects a
                        // task that was already scheduled, which the previous one was before reset
                        // cancelled its Timer.
                        taskstart = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's thread; the message hands the tick to the
                                // handler, which updates views on the main thread.
                                if (timer != null) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                }
                            }
                        };
                        timer = new Timer();
                        // First tick at once, then every 1000 ms.
                        timer.schedule(taskstart, 0, 1000);
                    }
                }
                // Re-evaluates the idle timer with the new bstart and bpause: pausing stops it,
                // starting or resuming may start it.
                updateDetectedActivities();
            } //onClick
        };
    }

    /**
     * OnClickListener for reset Button
     *
     * @return createOnResetButtonClickedListener
     */
    private Button.OnClickListener createOnResetButtonClickedListener() {
        return new Button.OnClickListener() {

            @Override
            public void onClick(View v) {// 重置
                // Returns to the not-started state, so the next start creates a new duration
                // timer.
                istatus = 0;
                bstart = false;
                bnt_start.setText(getResources().getString(R.string.start));
                // Cancels the duration timer and zeroes ltimeSeconds.
                resetTotalTimer();
                // Stops any idle timer and zeroes the idle total.
                resetCountUpFreeTimer();
                bpause = false;
                String strduration = getResources().getString(R.string.duration) + "\n " + "00 h 00 m";
                String strpausetime = getResources().getString(R.string.free_time) + "\n " + "00 h 00 m";
                String strdistance = getResources().getString(R.string.distance) + "\n " + "0.0 km";
                tv_duration.setText(strduration);
                tv_pausetime.setText(strpausetime);
                tv_speed.setText(String.format("%s\n 0.0 km/h", getString(R.string.map_speedometer)));
                tv_distance.setText(strdistance);
                ddistance = 0.0;
                dspeed = 0.0;
                // Removes every drawn route segment from the map.
                mMap.clear();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_e_photo) {
            PreferenceHelper helper = new PreferenceHelper(getActivity());
            // The warning icon switches the pager to page 1 only when at least one vehicle profile
            // exists.
            if (helper.getProfileList().size() > 0)
                ((MainActivity) getActivity()).getViewPager().setCurrentItem(1, false);
        }
    }

    //endregion

    private TimerTask taskstart = new TimerTask() {
        // Field-initialised task; the start button replaces it with a fresh one before scheduling.
        @Override
        public void run() { // 加1
            if (timer != null) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }
    };

    private void setUpPolyLineAndSpeedometer(LatLng lastLatlng, LatLng currLatlng, float distance) {
        // Draw the route segment between the two locations
        mMap.addPolyline(new PolylineOptions().add(lastLatlng, currLatlng).geodesic(true).color(Color.GREEN));
        final DecimalFormat df = new DecimalFormat("0.0");
        // Distance and speed only grow while the device is judged to be moving.
        if (isMoving == false) {
            return;
        }
        U.log(TAG, "Moving FreetimeInSeconds = " + totalFreeTimeInSeconds);
        //速率：km/h
        ddistance = ddistance + distance;
        // Meters shown as km with one decimal, e.g. 1234.5 m gives "1.2".
        String strdistance = df.format(ddistance / 1000);
        strdistance = getString(R.string.distance) + "\n " + strdistance + " km";
        tv_distance.setText(strdistance);
        // No speed before the first one-second tick, so the division below never has a zero time.
        if (ltimeSeconds <= 0) {
            return;
        }
        // Meters over running hours. Example: 1500 m after 300 s is 1500 / (300 / 3600.0) = 18000
        // m/h, shown as "18.0 km/h". The time includes idle seconds while running.
        dspeed = ddistance / (ltimeSeconds / 3600.0);
        double dreal = dspeed / 1000.0;
        // Guards against an infinite value reaching the display text.
        if (Double.isInfinite(dreal)) {
            return;
        }
        String straverspeedkm = df.format(dreal);//平均速率-公里
        U.log(TAG, "speed = " + straverspeedkm);
        String strspeedkm = getString(R.string.map_speedometer) + "\n" + straverspeedkm + " km/h";
        tv_speed.setText(strspeedkm);
    }

    private String getGeocoderString(Location location) {
        try {
            List<Address> addresses = null;
            if (location != null) {
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                // Asks for at most one address for the fix.
                addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
            }
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Spaces are removed from the admin area only; a null locality is formatted by %s
                // as "null".
                return String.format("%s %s", address.getAdminArea().replace(" ", ""), address.getLocality());
            }
            // No location or no address gives "", which keeps the first-fix weather lookup
            // pending.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a geocoder I/O error or a missing admin area, gives "error".
            return "error";
        }
    }

    private BroadcastReceiver createWarnReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals(Constants.ACTION.send_status)) {
                    Bundle bundle = intent.getExtras();
                    // getInt returns 0 when the key is missing, which the next step maps to
                    // ERROR_PRESSURE.
                    int iTireStatus = bundle.getInt(Constants.key.type_status);
                    // all non-negative statuses are treated as ERROR_PRESSURE
                    iTireStatus = iTireStatus >= 0 ? Constants.STATUS.ERROR_PRESSURE : iTireStatus;
                    // The icon is recomputed from stored tire state, not from the broadcast value,
                    // and only when the status differs from the last known one.
                    if (iTireStatus != allTireStatus) {
                        onStateRestored();
                    }
                }
            }
        };
    }

    //region Lifecycle
    @Override
    public void onResume() {
        super.onResume();
        // MapView lifecycle forwarding, paired with onPause.
        mMapView.onResume();
        if (getActivity() != null) {
            // The screen stays on only while this fragment is resumed; onPause clears the flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
        U.log(FragmentMain.class.getSimpleName(), "onResume");
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);
        // Location updates are removed in onPause(); resume receiving them here.
        updateDetectedActivities();
        startLocationUpdates();
        // Refreshes the warning icon from stored state, since broadcasts are missed while paused.
        onStateRestored();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();

    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            // Undoes in onPause what onResume set up, so nothing keeps running or listening while
            // the screen is hidden.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        U.log(FragmentMain.class.getSimpleName(), "onPause");
        stopLocationUpdates();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels both timers so no tick messages or idle updates outlive the fragment.
        resetTotalTimer();
        resetCountUpFreeTimer();
        // The activity detection requested in onViewCreated ends with this screen.
        if (mActivityRecognitionClient != null)
            mActivityRecognitionClient.removeActivityUpdates(getActivityDetectionPendingIntent());
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Move the camera to a default position.
        LatLng defaultLatLng = new LatLng(25.0339687, 121.5622835);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 10.0f));
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);//地图类型
        mMap.setBuildingsEnabled(true);//是否显示立体建筑物
        // Shows the device location layer; the lint check for the location permission is
        // suppressed here.
        mMap.setMyLocationEnabled(true);
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
            /* "REASON_DEVELOPER_ANIMATION" 表示是程序内部的移动
                 "REASON_API_ANIMATION" 表示是用户触发的(双击放大，点击缩小)
                 "REASON_GESTURE" 表示是用户手动触发的(拖动)*/
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    U.log(TAG, "Google map user gesture");
                    keepTracking = false;
                }
            }
        });
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false keeps the map's default centring on the device in addition to
                // resuming following.
                keepTracking = true;
                return false;
            }
        });
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle args) {
        super.onSaveInstanceState(args);
        // Restored in updateValuesFromBundle after recreation.
        args.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, mRequestingLocationUpdates);
        args.putParcelable(KEY_LOCATION, mCurrentLocation);
        args.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
        // Reuses an existing nested Bundle or creates one, then the MapView writes its state into
        // it.
        Bundle mapViewBundle = args.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            args.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mMapView.onSaveInstanceState(mapViewBundle);
    }

    /**
     * Cancelling and dropping the Timer stops its thread; the next start creates a new one.
     */
    private void resetTotalTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        ltimeSeconds = 0;
    }

    private CountDownTimer getCountUpFreeTimer() {
        // Each new idle span counts from 0.
        timerCountDown = 0;
        // A CountDownTimer used to count up: 24 hours in one-second ticks. onFinish does nothing,
        // and freeTimer stays non-null afterwards until cancelled.
        return new CountDownTimer(86400000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the fragment is detached are skipped.
                if (getActivity() == null) {
                    return;
                }
                // Elapsed seconds are total minus remaining: 86,357,000 ms remaining gives 43 s.
                timerCountDown = (86400000 - millisUntilFinished) / 1000;
                U.log(TAG, "timerCountDown = " + timerCountDown);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows finished spans plus the current one, capped at MAX_COUNT_SECONDS.
                        long freeTime = totalFreeTimeInSeconds + timerCountDown;
                        U.log(TAG, "Not moving FreetimeInSeconds = " + freeTime);
                        freeTime = freeTime >= MAX_COUNT_SECONDS ? MAX_COUNT_SECONDS : freeTime;
                        String strpausetime = getString(R.string.free_time) + "\n " + timeFormatterFromSeconds(freeTime);
                        tv_pausetime.setText(strpausetime);
                    }
                });
            }

            @Override
            public void onFinish() {
                //Do nothing
            }
        };
    }

    /**
     * timerCountDown is not cleared here; getCountUpFreeTimer zeroes it before the next span.
     */
    private void resetCountUpFreeTimer() {
        if (freeTimer != null) {
            freeTimer.cancel();
            freeTimer = null;
        }
        totalFreeTimeInSeconds = 0;
    }

    private static String timeFormatterFromSeconds(long countInSeconds) {
        // Seconds are dropped and hours wrap at 24: 3725 s gives "01 h 02 m".
        long minute = (countInSeconds / 60) % 60;
        long hour = (countInSeconds / 3600) % 24;
        return String.format(Locale.US, "%02d h %02d m", hour, minute);
    }

    //region Handlers
    static class ActivityHistoryHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while tick messages are still queued.
         */
        private final WeakReference<FragmentGoogleMap> mFragment;

        ActivityHistoryHandler(FragmentGoogleMap fragment) {
            mFragment = new WeakReference<>(fragment);
        } // ActivityHistoryHandler

        @Override
        public void handleMessage(Message msg) {
            String strduration;
            FragmentGoogleMap fragment = mFragment.get();
            // Ticks are ignored once the fragment is gone, detached, or its activity destroyed.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                // Paused or stopped: the count stays the same but the text below is still
                // refreshed.
                if (fragment.bpause || !fragment.bstart) {
                } else {
                    fragment.ltimeSeconds = fragment.ltimeSeconds + 1;//每秒加1
                }
                // At the cap the count stops and the text is no longer refreshed, so the last
                // shown value stays.
                if (fragment.ltimeSeconds >= MAX_COUNT_SECONDS) {
                    fragment.ltimeSeconds = MAX_COUNT_SECONDS;
                    return;
                }
                // Shows running time as hours and minutes, e.g. 125 s gives "00 h 02 m".
                strduration = fragment.getString(R.string.duration) + "\n " + FragmentGoogleMap.timeFormatterFromSeconds(fragment.ltimeSeconds);
                fragment.tv_duration.setText(strduration);
            } //if
        } // handleMessage
    } // ActivityHistoryHandler
    //endregion
}
