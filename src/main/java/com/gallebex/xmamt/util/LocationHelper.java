/*
 * Wraps a location client that reports continuous position updates onto RxBus, tagged with the id
 * given to the constructor. The constructor builds the client once with default options and the
 * listener; startLocation reapplies fresh options and starts updates, stopLocation pauses them,
 * destroyLocation releases the client. Every result the client delivers is posted as is.
 */
package com.gallebex.xmamt.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.rxbus.RxBus;

public class LocationHelper {
    private AMapLocationClient locationClient=null;
    private AMapLocationClientOption clientOption=new AMapLocationClientOption();
    private int eventId;
    /**
     * Posts each result from the client under this helper's eventId.
     */
    AMapLocationListener locationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            RxBus.getDefault().post(eventId,aMapLocation);
        }
    };
    public LocationHelper(int eventId){
        this.eventId=eventId;
        initClient();
    }

    public void initClient(){
        // The null check keeps one client per helper, built from the application context.
        if(locationClient==null) {
            locationClient = new AMapLocationClient(AMTApplication.getInstance().getApplicationContext());
            locationClient.setLocationOption(createDefaultOption());
            locationClient.setLocationListener(locationListener);
        }
    }

    private AMapLocationClientOption createDefaultOption(){
        AMapLocationClientOption clientOption=new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        clientOption.setGpsFirst(true);
        // With once-location off, updates repeat every 800 ms, and network lookups time out after
        // 30000 ms.
        clientOption.setHttpTimeOut(30000);
        clientOption.setInterval(800);
        clientOption.setNeedAddress(true);
        clientOption.setOnceLocation(false);
        clientOption.setOnceLocationLatest(false);
        // setLocationProtocol is static, so it applies process-wide rather than to this client
        // only.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        clientOption.setSensorEnable(false);
        clientOption.setWifiScan(true);
        // Caching is disabled so each update comes from a fresh lookup.
        clientOption.setLocationCacheEnable(false);
        return clientOption;
    }

    public void startLocation(){
        if(locationClient==null){initClient();}
        // Options are rebuilt on every start, so a stopped helper can be started again with the
        // defaults.
        locationClient.setLocationOption(createDefaultOption());
        locationClient.startLocation();
    }

    public void stopLocation(){
        if(locationClient!=null){locationClient.stopLocation();}
    }

    public void destroyLocation(){
        if(locationClient!=null){locationClient.onDestroy();}
    }

}
