/*
 * Shows a map with the user's position and a marker for every branch; tapping a branch shows its
 * details and can start in-app driving navigation to it. Branch data arrives through onLoaded and
 * is drawn by refreshMarkers, which keeps every branch marker in branchMarkers so they can all be
 * removed together. Location takes a single fix: startLocation checks the network and permission,
 * and the listener moves the camera and then stops the client. Tapping a marker swaps its icon for
 * a large one and fills markerInfoLayout, and hiding that panel redraws all markers small. The
 * activity also checks for updates, may show a gift dialog, and returns to login when the exit
 * broadcast arrives.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.branches.BranchesListener;
import com.lanrelor.kuaiqu.branches.BranchesLoader;
import com.lanrelor.kuaiqu.branches.BranchesLoaderImpl;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.model.BranchesModel;
import com.lanrelor.kuaiqu.update.UpdateChecker;
import com.lanrelor.kuaiqu.update.UpdateCheckerImpl;
import com.lanrelor.kuaiqu.update.UpdateNotifier;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.PrefsCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements INaviInfoCallback, BranchesListener, UpdateNotifier {
    private MapView mapView;
    private AMap aMap;
    /**
     * Last known user position. It is null until the first successful fix, and until then
     * showBranchInfo shows the distance as 未知.
     */
    private LatLng currentLatLng;
    /**
     * Null until onLoaded succeeds; refreshMarkers and hideBranchInfo rely on it being set.
     */
    private List<BranchesModel> branches;
    private RelativeLayout markerInfoLayout;
    private RelativeLayout washLayout;
    /**
     * Marker for the user's own position. It is not in branchMarkers, so refreshMarkers leaves it
     * in place.
     */
    Marker locationMarker;
    private MarkerOptions markerOptions;
    private ImageView locationButton;
    private ImageView serviceButton;
    /**
     * The most recently added branch marker, read by the map click listener.
     */
    private Marker lastMarker;
    private LinearLayout navigationLayout;
    private UpdateChecker updatePresenter;
    private BranchesLoader branchesPresenter;
    private ProgressDialog loadingDialog;
    private Dialog updateDialog;
    private DialogFactory dialogFactory;
    private Dialog giftDialog;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(App.exitAction)) {
                // LoginActivity is started second, so it ends up above the new MainActivity; then
                // this instance finishes.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }
    };
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Fixes with a non-zero error code are ignored and leave currentLatLng unchanged.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLng currentLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                currentLatLng = currentLocation;
                // The first fix creates the position marker at zoom 15; later fixes move the
                // marker and keep the user's current zoom.
                if (locationMarker == null) {
                    locationMarker = aMap.addMarker(new MarkerOptions()
                            .position(currentLocation)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.my_point))
                            .draggable(false).anchor(0.5f, 0.5f));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                } else {
                    locationMarker.setPosition(currentLocation);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, aMap.getCameraPosition().zoom));
                }
                // The client stops after each successful fix, so a new fix needs another
                // startLocation, for example from locationButton.
                stopLocation();
            }
        }
    };

    /**
     * Every branch marker goes through here, so branchMarkers holds them all for removal.
     * markerOptions and lastMarker are overwritten on each call.
     */
    private void addMarker(int drawable, LatLng latlng) {
        markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(drawable)).position(latlng).draggable(false);
        lastMarker = aMap.addMarker(markerOptions);
        branchMarkers.add(lastMarker);
    }

    private void showBranchInfo(BranchesModel branch) {
        // lat and lng are turned into text and parsed, so a value without a numeric text form
        // throws NumberFormatException.
        LatLng branchLatLng = new LatLng(Double.parseDouble(String.valueOf("" + branch.lat)), Double.parseDouble(String.valueOf("" + branch.lng)));
        // Before the first location fix the distance is unknown.
        float distance = currentLatLng == null ? 0 : Math.round(AMapUtils.calculateLineDistance(branchLatLng, currentLatLng) / 10f) / 100.0f;
        DecimalFormat df = new DecimalFormat("0.0");
        final String distanceLength = currentLatLng == null ? "未知" : df.format(distance) + "Km";
        final TextView branchesName = findViewById(R.id.branchName);
        TextView statusText = findViewById(R.id.explain);
        LinearLayout branchMessage = findViewById(R.id.branchMessage);
        branchesName.setText(branch.name);
        // "unchecked" shows as opening soon, "normal" shows the distance, and every other status
        // shows as under maintenance. refreshMarkers and the marker click use the same three-way
        // split to choose icons.
        if (branch.status.equals("unchecked")) {
            statusText.setText("即将开业，敬请期待");
        } else {
            if (branch.status.equals("normal")) {
                statusText.setText("距离  " + distanceLength);
            } else {
                statusText.setText("设备维护，暂停服务");
            }
        }
        markerInfoLayout.setVisibility(View.VISIBLE);
        // These listeners are replaced on every call, so they always refer to the branch shown
        // last.
        branchMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BranchesMessageActivity.class).putExtra("url", branch.image_url));
                hideBranchInfo();
            }
        });
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNet()) {
                    // onStop dismisses this dialog.
                    loadingDialog.show();
                    Poi end = new Poi(branch.name, branchLatLng, "");
                    // Only the destination is given here. This activity receives the navigation
                    // callbacks, and all of them are empty.
                    AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, MainActivity.this);
                    hideBranchInfo();
                }
            }
        });
    }

    /**
     * Declared after its first use in the source, but as an instance field initializer it is set
     * before any method runs.
     */
    private List<Marker> branchMarkers = new ArrayList<>();

    /**
     * Removes every branch marker and redraws one small icon per branch, which undoes any marker
     * enlarged by a tap. branches must be non-null.
     */
    private void refreshMarkers() {
        for (Marker m : branchMarkers) {
            m.remove();
        }
        branchMarkers.clear();
        for (BranchesModel branch : branches) {
            LatLng branchLatLng = new LatLng(Double.parseDouble(String.valueOf("" + branch.lat)), Double.parseDouble(String.valueOf("" + branch.lng)));
            if (branch.status.equals("unchecked")) {
                addMarker(R.drawable.wash_station_0_s, branchLatLng);
            } else {
                if (branch.status.equals("normal")) {
                    addMarker(R.drawable.bt_place_0, branchLatLng);
                } else {
                    addMarker(R.drawable.wash_station_2_s, branchLatLng);
                }
            }
        }
    }

    private void initLocation() {
        // startLocation skips a null client, so this must run before startLocation can have any
        // effect.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    private void startLocation() {
        // Without a network nothing happens. If the permission is missing it is requested;
        // otherwise the client starts straight away.
        if (checkNet()) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Before M the permission is granted at install time. Request code 0 must match
                // the check in onRequestPermissionsResult, which locates once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                }
            } else if (locationClient != null) {
                locationClient.startLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result leaves location off until the location button is pressed,
        // which checks again.
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    private AMapLocationClientOption createLocationOption() {
        // Asks for one high-accuracy fix, not GPS-first, with a 30000 ms HTTP timeout and cached
        // results allowed.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度模式
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // setLocationProtocol is static, so it sets the protocol for every client in the process,
        // not just for this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    private void hideBranchInfo() {
        // The redraw restores the small icons after a tap has enlarged one.
        markerInfoLayout.setVisibility(View.GONE);
        refreshMarkers();
    }

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_main;
        dialogFactory = new DefaultDialogFactory();
        // initLocation runs here, and the update check also starts here. Its result is shown
        // through updateDialog.
        initLocation();
        updatePresenter = new UpdateCheckerImpl(this, this);
        updatePresenter.checkUpdate();
    }

    @Override
    public void onUpdateAvailable() {
        // updateDialog is built in initListener, so this depends on initListener having run before
        // the check reports.
        updateDialog.show();
    }

    @Override
    public void onLoaded(List<BranchesModel> branches, int code) {

        // On failure, branches keeps its previous value, which is null if no load has succeeded.
        if (code == 200) {
            this.branches = branches;
            refreshMarkers();
        } else
            showToast("网络错误");
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Registered as not exported on Android 13 and later, so other apps cannot trigger the
        // exit there.
        IntentFilter filter = new IntentFilter(App.exitAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logoutReceiver, filter);
        }
        mapView = findViewById(R.id.map);
        // The MapView must receive onCreate before getMap. The lifecycle forwards further down
        // keep it in step with the activity.
        mapView.onCreate(bundle);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        branchesPresenter = new BranchesLoaderImpl(this);
        // The result arrives in onLoaded.
        branchesPresenter.load();

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载");
    }

    @Override
    protected void initListener() {
        giftDialog = dialogFactory.createGiftDialog(this);
        // The "gift" flag is written by the login screen from the initial data it receives.
        if (PrefsCache.getBoolean("gift"))
            giftDialog.show();
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (!(lastMarker == null)) {
                    if (lastMarker.getPosition() != latLng)
                        hideBranchInfo();
                }
            }
        });
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
        // Resets all icons, then re-adds the tapped branch with a large icon and shows its
        // details. Returning true marks the tap as handled by this listener.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
                if (branches == null) {
                    showToast("网络错误");
                } else {
                    // refreshMarkers has already removed the tapped marker, so the redraw starts
                    // from small icons before one is enlarged.
                    refreshMarkers();
                    if (currentLatLng == null || marker.getPosition().latitude != currentLatLng.latitude && marker.getPosition().longitude != currentLatLng.longitude) {
                        marker.remove();
                        for (BranchesModel branch : branches) {
                            LatLng branchLatLng = new LatLng(Double.parseDouble(String.valueOf("" + branch.lat)), Double.parseDouble(String.valueOf("" + branch.lng)));
                            // Branches are matched to the tapped marker by latitude alone.
                            if (branchLatLng.latitude == marker.getPosition().latitude) {
                                if (branch.status.equals("unchecked")) {
                                    addMarker(R.drawable.wash_station_0_b, branchLatLng);
                                } else {
                                    if (branch.status.equals("normal")) {
                                        addMarker(R.drawable.bt_place_1, branchLatLng);
                                    } else {
                                        addMarker(R.drawable.wash_station_2_b, branchLatLng);
                                    }
                                }
                                showBranchInfo(branch);
                            }
                        }
                    }
                }
                return true;
            }
        });
        washLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WashCarActivity.class));
            }
        });
        // The top-left button opens MeActivity and the top-right button opens NewsActivity.
        setTopLeft(R.drawable.bt_me, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MeActivity.class));

            }
        });
        setTopRight(R.drawable.bt_news_washing_main, 14f, 20f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NewsActivity.class));
            }
        });
        // The button opens the market listing through the update checker and then closes the
        // dialog.
        updateDialog = dialogFactory.createAlertDialogWithCancelable(this, "有新的版本，请下载更新！", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePresenter.openMarket();
                updateDialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("该洗车了");
        locationButton = findViewById(R.id.location);
        serviceButton = findViewById(R.id.service);
        markerInfoLayout = findViewById(R.id.view_marker);
        washLayout = findViewById(R.id.wash);
        navigationLayout = findViewById(R.id.navigation);
        // This relies on initLocation having run in OnCreate; without a client it does nothing.
        startLocation();
    }

    /**
     * These navigation callbacks are required by INaviInfoCallback, and none of them acts on
     * navigation events.
     */
    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    protected void onDestroy() {
        // Releases the map, the location client and the exit receiver.
        super.onDestroy();
        mapView.onDestroy();
        locationClient.onDestroy();
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public void onExitPage(int type) {

    }

    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    protected void onPause() {
        // Pause and resume are forwarded so the MapView tracks the activity.
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onReCalculateRoute(int type) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its state in outState.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog shown before navigation starts.
        loadingDialog.dismiss();
    }

    @Override
    public void onStopSpeaking() {

    }

}
